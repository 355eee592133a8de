/* Stand-in for PIP's user-interest service (UserInterestSV): the topics one can follow, which ones each user chose (SetUserInterests / GetUserInterestInfoPhone), and whether a user's setting is the first one (CheckFirst). */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Interests {

	static final String SV = "/Pelmedor.AMP.PIP.SV.UserInterestSV.svc/";

	public static class Interest {
		public String InterestId;
		public String InterestName;
	}

	/** What a user chose: the interest ids of the last setting, how many settings they made, and
	 * whether CheckFirst has already answered "true" for them. */
	public static class Choice {
		public final List<String> InterestIds = new ArrayList<>();
		public String AppId;
		public int Settings;
		public boolean FirstClaimed;
	}

	static void seed(State state) throws IOException {
		for (Interest interest : new Gson().fromJson(State.read("interests.json"), Interest[].class)) {
			state.interests.add(interest);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// every interest, those the user chose checked
		server.secured(SV + "GetUserInterestInfoPhone", request -> {
			String userId = str(request.json(), "userId");
			Choice choice = sameUser(request, userId) ? state.userInterests.get(request.user.UserId) : null;
			JsonArray list = new JsonArray();
			for (Interest interest : state.interests) {
				JsonObject json = new JsonObject();
				json.addProperty("InterestId", interest.InterestId);
				json.addProperty("InterestName", interest.InterestName);
				synchronized (state.userInterests) {
					json.addProperty("IsCheck", choice != null && choice.InterestIds.contains(interest.InterestId));
				}
				list.add(json);
			}
			return list;
		});
		// the user's interests become exactly the ids sent
		server.secured(SV + "SetUserInterests", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "userId"))) {
				return State.reply(false, "用户信息不符");
			}
			List<String> ids = new ArrayList<>();
			JsonElement sent = body.get("interestIds");
			if (sent != null && sent.isJsonArray()) {
				for (JsonElement id : sent.getAsJsonArray()) {
					if (!known(state, id.getAsString())) {
						return State.reply(false, "兴趣不存在：" + id.getAsString());
					}
					if (!ids.contains(id.getAsString())) {
						ids.add(id.getAsString());
					}
				}
			}
			synchronized (state.userInterests) {
				Choice choice = state.userInterests.computeIfAbsent(request.user.UserId, k -> new Choice());
				choice.InterestIds.clear();
				choice.InterestIds.addAll(ids);
				choice.AppId = str(body, "appId");
				choice.Settings++;
			}
			return State.reply(true, "设置成功");
		});
		// "true" when this is the user's first setting: FavoriterSet asks alongside saving (the two
		// requests race), so a user with at most one setting so far is first, and only the first ask says so
		server.secured(SV + "CheckFirst", request -> {
			if (!sameUser(request, str(request.json(), "UserId"))) {
				return false;
			}
			synchronized (state.userInterests) {
				Choice choice = state.userInterests.computeIfAbsent(request.user.UserId, k -> new Choice());
				boolean first = choice.Settings <= 1 && !choice.FirstClaimed;
				choice.FirstClaimed |= first;
				return first;
			}
		});
	}

	private static boolean known(State state, String id) {
		for (Interest interest : state.interests) {
			if (interest.InterestId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user id a client sends (when it sends one) is the signed-in user's. */
	private static boolean sameUser(PlatformServer.Request request, String userId) {
		return userId == null || userId.isEmpty() || userId.equals(request.user.UserId);
	}

	private static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
