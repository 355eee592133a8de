/*
 * Stand-in for the APP service's update check (AppManagerSV/CheckIsUpdate) and the file server's
 * GetFile, which serves the release packages and every file clients upload.
 */
package com.jh.stub;

import com.google.gson.JsonObject;

class AppUpdate {

	static final String GET_FILE = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile";

	static void register(PlatformServer server) {
		State state = server.state;
		server.open("/Pelmedor.AMP.App.SV.AppManagerSV.svc/CheckIsUpdate", request -> {
			JsonObject req = request.json();
			State.App app = state.apps.get(req.get("appId").getAsString());
			JsonObject reply = State.reply(true, "");
			if (app == null || app.IsValidApp == 0) {
				reply.addProperty("IsValidApp", 0);
				return reply;
			}
			int current = Integer.parseInt(req.get("currentVersion").getAsString());
			reply.addProperty("IsValidApp", current < app.MinVersionCode ? 2 : 1);
			if (current < app.VersionCode) {
				reply.addProperty("NewVersion", app.NewVersion);
				reply.addProperty("DownLoadUrl", app.DownLoadUrl);
				reply.addProperty("Description", app.Description);
				reply.addProperty("PackageSize", app.PackageSize);
			}
			return reply;
		});
		server.open(GET_FILE, request -> {
			byte[] file = state.files.get(request.param("fileURL"));
			if (file == null) {
				throw new PlatformServer.NotFound(request.param("fileURL"));
			}
			return file;
		});
	}
}
