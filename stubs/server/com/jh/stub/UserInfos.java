/* Stand-in for CBC's user-info lookup (UserSV/GetAppUserInfos): names and accounts of user ids, from the sign-in store. */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserInfos {

	static void register(PlatformServer server) {
		State state = server.state;
		// one entry a user id asked for; an id the store doesn't hold is not a normal user
		server.secured(SignIn.CBC + "GetAppUserInfos", request -> {
			JsonArray infos = new JsonArray();
			JsonArray ids = request.json().getAsJsonArray("userIds");
			for (JsonElement id : ids == null ? new JsonArray() : ids) {
				State.User user = state.userById(id.getAsString());
				JsonObject info = new JsonObject();
				info.addProperty("userId", id.getAsString());
				info.addProperty("isNormal", user != null);
				if (user != null) {
					info.addProperty("userName", user.UserName);
					info.addProperty("userAccount", user.Phone != null ? user.Phone : user.Mail);
				}
				infos.add(info);
			}
			return infos;
		});
	}
}
