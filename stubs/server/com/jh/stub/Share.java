/* Stand-in for the APP service's share settings: each app's share-platform keys (AppManagerSV/GetShareAppIds) and its share content (AppManagerBP/GetAppShareContentInfos). */
package com.jh.stub;

import com.google.gson.JsonObject;

import java.io.IOException;

public class Share {

	/** An app's share settings: the keys of the share platforms and what sharing the app says. */
	public static class App {
		public String AppId;
		public String QQAppKey;
		public String SinaWeiboAppKey;
		public String WeiXinAppKey;
		public String ShareTopic;
		public String ShareContent;
		public String ShareDesc;
		/** The text of a share by SMS. */
		public String ShareMessSrc;
		/** Where a click on the share leads. */
		public String ShareGotoUrl;
		/** The picture shown with the share (a GetFile URL). */
		public String Icon;
	}

	static void seed(State state) throws IOException {
		for (App app : new com.google.gson.Gson().fromJson(State.read("share.json"), App[].class)) {
			state.shares.put(app.AppId, app);
			Organisation.holdPicture(state, app.Icon, 0x2E7BD6);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		server.open("/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetShareAppIds", request -> {
			App app = state.shares.get(appId(request));
			JsonObject reply = State.reply(app != null, app != null ? "" : "应用不存在");
			reply.addProperty("StatusCode", app != null ? 200 : 404);
			if (app != null) {
				reply.addProperty("QQAppKey", app.QQAppKey);
				reply.addProperty("SinaWeiboAppKey", app.SinaWeiboAppKey);
				reply.addProperty("WeiXinAppKey", app.WeiXinAppKey);
			}
			return reply;
		});
		// an app without share settings answers nothing, which the share screens take as "分享失败"
		server.open("/Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppShareContentInfos", request -> {
			App app = state.shares.get(appId(request));
			if (app == null) {
				return "";
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("ShareTopic", app.ShareTopic);
			reply.addProperty("ShareContent", app.ShareContent);
			reply.addProperty("ShareDesc", app.ShareDesc);
			reply.addProperty("ShareMessSrc", app.ShareMessSrc);
			reply.addProperty("ShareGotoUrl", app.ShareGotoUrl);
			reply.addProperty("Icon", app.Icon);
			return reply;
		});
	}

	private static String appId(PlatformServer.Request request) {
		JsonObject body = request.json();
		return body.has("appId") && !body.get("appId").isJsonNull() ? body.get("appId").getAsString() : "";
	}
}
