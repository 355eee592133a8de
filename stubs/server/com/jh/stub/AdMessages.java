/* Stand-in for the ad service's messages to users (ADM AdMessageSV): ads pushed over the message server, the gold for reading one (GoldSubLedger, once per message and user, the amount from the ad's data) and replies to an ad (ReplyAdMessage, kept). */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdMessages {

	static final String SV = "/Pelmedor.AMP.ADM.SV.AdMessageSV.svc/";

	/** An ad message: who sends it, what it says and the gold a reader earns. */
	public static class Ad {
		public String MsgId;
		public String FromId;
		public String Name;
		public String Icon;
		public String Text;
		public String Img;
		public String Url;
		public int Gold;
		/** The users it was pushed to. */
		final transient Set<String> pushedTo = ConcurrentHashMap.newKeySet();
	}

	/** A user's reply to an ad: text (MsgType 1) or a picture's address (MsgType 2). */
	public static class Reply {
		public String MsgId;
		public String UserId;
		public int MsgType;
		public String Content;
		public String Pic;
	}

	static void seed(State state) throws IOException {
		for (Ad ad : new Gson().fromJson(State.read("admessages.json"), Ad[].class)) {
			state.adMessages.put(ad.MsgId, ad);
		}
	}

	/** Pushes the ad to the user of the app as the ad service does (message type APPAD_MSG). */
	public static void push(PlatformServer server, String msgId, String userId, String appId) {
		Ad ad = server.state.adMessages.get(msgId);
		JsonObject message = new JsonObject();
		message.addProperty("fromid", ad.FromId);
		message.addProperty("msgid", ad.MsgId);
		message.addProperty("userName", ad.Name);
		message.addProperty("iconPath", ad.Icon);
		message.addProperty("date", "/Date(" + System.currentTimeMillis() + "+0800)/");
		JsonObject detail = new JsonObject();
		detail.addProperty("text", ad.Text);
		detail.addProperty("img", ad.Img);
		detail.addProperty("url", ad.Url);
		JsonArray content = new JsonArray();
		content.add(detail);
		message.add("content", content);
		ad.pushedTo.add(userId);
		server.messages.push(userId, appId, "APPAD_MSG", message.toString());
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// the ad's gold, once for each user it was pushed to; none for anonymous reading
		server.secured(SV + "GoldSubLedger", request -> {
			JsonObject dto = request.json().getAsJsonObject("dto");
			Ad ad = state.adMessages.get(str(dto, "MsgId"));
			if (ad == null || !request.user.UserId.equals(str(dto, "UserId")) || !ad.pushedTo.contains(request.user.UserId)) {
				return gold(false, "广告不存在", 0);
			}
			boolean anonymous = dto.has("Anonymous") && dto.get("Anonymous").getAsBoolean();
			if (anonymous || state.adGold.putIfAbsent(ad.MsgId + "/" + request.user.UserId, ad.Gold) != null) {
				return gold(true, anonymous ? "匿名用户不能领取金币" : "已领取过金币", 0);
			}
			return gold(true, "领取成功", ad.Gold);
		});
		// a reply to an ad the user received
		server.secured(SV + "ReplyAdMessage", request -> {
			Reply reply = new Gson().fromJson(request.json().get("dto"), Reply.class);
			Ad ad = reply == null ? null : state.adMessages.get(reply.MsgId);
			if (ad == null || !request.user.UserId.equals(reply.UserId) || !ad.pushedTo.contains(reply.UserId)) {
				return State.reply(false, "广告不存在");
			}
			String sent = reply.MsgType == 2 ? reply.Pic : reply.Content;
			if (sent == null || sent.isEmpty()) {
				return State.reply(false, "回复内容为空");
			}
			state.adReplies.add(reply);
			return State.reply(true, "回复成功");
		});
	}

	private static JsonObject gold(boolean success, String message, int gold) {
		JsonObject reply = State.reply(success, message);
		reply.addProperty("GoldNum", gold);
		return reply;
	}

	private static String str(JsonObject object, String name) {
		return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
