/* Stand-in for the news disclose desk (News AppNews2SV GetAutoContentByAppId, SendRevelations, QueryRevelations, DeleteRevelations, DeleteAllRevelations): each user's conversation with an app's editors; an editor's reply is pushed to the user as a news message of appType 3. */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Disclose {

	/** An app's disclose desk: the auto reply shown on entry and who answers. */
	public static class Desk {
		public String AppId;
		public String AutoReply;
		public String EditorName;
		public String EditorIcon;
	}

	/** One line of a user's conversation (UserId) in an app: sent by the user (IsUserSend) or an editor's reply.
	 * Status: 0 text, 1 picture, 2 audio, 3 video, 4 location; Content is the text, the file's URL or the place. */
	public static class Item {
		public String Id;
		public String AppId;
		public String UserId;
		public String SenderId;
		public String SenderName;
		public String Content;
		public int Status;
		public long Size;
		public boolean IsUserSend;
		public String HeadIconUrl;
		public long CreateDate;
	}

	static void seed(State state) throws IOException {
		for (Desk desk : new Gson().fromJson(State.read("disclose.json"), Desk[].class)) {
			state.discloseDesks.put(desk.AppId, desk);
			Organisation.holdPicture(state, desk.EditorIcon, 0xD35400);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		List<Item> items = state.revelations;
		server.open(NewsUsers.NEWS2 + "GetAutoContentByAppId", request -> {
			Desk desk = state.discloseDesks.get(String.valueOf(News.str(request.json(), "appId")));
			JsonObject answer = State.reply(desk != null, "");
			answer.addProperty("Data", desk == null ? "" : desk.AutoReply);
			return answer;
		});
		// the signed-in user sends as themself (a file agreed to over mobile data names no sender); the client's
		// id is kept, so a resent line is not doubled
		server.secured(NewsUsers.NEWS2 + "SendRevelations", request -> {
			JsonObject body = request.json();
			String content = News.str(body, "content");
			int status = News.intOf(body, "status");
			String sender = News.str(body, "senderId");
			if (sender != null && !sender.isEmpty() && !request.user.UserId.equals(sender)) {
				return reply(false, "发送者不符");
			}
			if (content == null || content.trim().isEmpty() || status < 0 || status > 4) {
				return reply(false, "内容为空");
			}
			Item item;
			synchronized (items) {
				item = item(state, News.str(body, "id"));
				if (item == null) {
					item = new Item();
					String id = News.str(body, "id");
					item.Id = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
					item.AppId = News.str(body, "appId");
					item.UserId = request.user.UserId;
					item.SenderId = request.user.UserId;
					item.SenderName = News.str(body, "senderName");
					item.Content = content.trim();
					item.Status = status;
					item.Size = body.has("size") ? body.get("size").getAsLong() : 0;
					item.IsUserSend = true;
					item.HeadIconUrl = NewsUsers.profile(state, request.user.UserId).Photo;
					item.CreateDate = News.now();
					items.add(item);
				} else if (!item.UserId.equals(request.user.UserId)) {
					return reply(false, "发送者不符");
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("Id", item.Id);
			data.addProperty("CreateDate", News.date(item.CreateDate));
			JsonObject answer = reply(true, "");
			answer.add("Data", data);
			return answer;
		});
		// count lines of the user's conversation in the app, oldest first: newold 1 the last ones
		// before datetime, else those after it (the last ones when there is no datetime)
		server.secured(NewsUsers.NEWS2 + "QueryRevelations", request -> {
			JsonObject body = request.json();
			String userId = body.has("userId") ? News.str(body, "userId") : request.user.UserId;
			long datetime = News.dateOf(body, "datetime");
			boolean older = News.intOf(body, "newold") == 1;
			int count = Math.max(1, News.intOf(body, "count"));
			List<Item> lines = new ArrayList<>();
			for (Item item : items) {
				if (item.UserId.equals(userId) && item.AppId.equalsIgnoreCase(String.valueOf(News.str(body, "appId")))
						&& (datetime == 0 || (older ? item.CreateDate < datetime : item.CreateDate > datetime))) {
					lines.add(item);
				}
			}
			List<Item> page = older || datetime == 0 ? lines.subList(Math.max(0, lines.size() - count), lines.size())
					: lines.subList(0, Math.min(count, lines.size()));
			JsonArray data = new JsonArray();
			for (Item item : page) {
				JsonObject json = new Gson().toJsonTree(item).getAsJsonObject();
				json.remove("AppId");
				json.remove("UserId");
				json.addProperty("CreateDate", News.date(item.CreateDate));
				data.add(json);
			}
			JsonObject answer = reply(true, "");
			answer.add("Data", data);
			return answer;
		});
		// lines of the signed-in user's own conversations, editors' replies included
		server.secured(NewsUsers.NEWS2 + "DeleteRevelations", request -> {
			JsonArray ids = request.json().getAsJsonArray("revelationIds");
			boolean deleted = false;
			synchronized (items) {
				for (JsonElement id : ids == null ? new JsonArray() : ids) {
					Item item = item(state, id.getAsString());
					if (item != null && item.UserId.equals(request.user.UserId)) {
						deleted |= items.remove(item);
					}
				}
			}
			return deleted ? reply(true, "删除成功") : reply(false, "删除失败");
		});
		server.secured(NewsUsers.NEWS2 + "DeleteAllRevelations", request -> {
			JsonObject body = request.json();
			if (!request.user.UserId.equals(News.str(body, "userId"))) {
				return reply(false, "用户信息不符");
			}
			items.removeIf(item -> item.UserId.equals(request.user.UserId)
					&& item.AppId.equalsIgnoreCase(String.valueOf(News.str(body, "appId"))));
			return reply(true, "删除成功");
		});
	}

	/** An editor answers the user's disclosures in the app: the reply joins the conversation and
	 * the user is told through the message server (a business message of appType 3). */
	public static Item reply(PlatformServer server, String userId, String appId, String content) {
		Desk desk = server.state.discloseDesks.get(appId);
		Item item = new Item();
		item.Id = UUID.randomUUID().toString();
		item.AppId = appId;
		item.UserId = userId;
		// the app keeps a conversation's lines under SenderId (DisclosedInfoDTO.getUserId), replies too
		item.SenderId = userId;
		item.SenderName = desk == null ? null : desk.EditorName;
		item.HeadIconUrl = desk == null ? null : desk.EditorIcon;
		item.Content = content;
		item.CreateDate = News.now();
		server.state.revelations.add(item);
		JsonObject message = new JsonObject();
		message.addProperty("appType", 3);
		message.addProperty("Title", content);
		server.messages.push(userId, appId, "BUSI_MSG", message.toString());
		return item;
	}

	private static Item item(State state, String id) {
		for (Item item : state.revelations) {
			if (item.Id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static JsonObject reply(boolean success, String message) {
		JsonObject answer = State.reply(success, message);
		answer.addProperty("Code", success ? 0 : 1);
		return answer;
	}
}
