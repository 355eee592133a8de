/*
 * Stand-in for the feedback service (UFM AppFeedbackSV): keeps each user's feedback with the
 * administrators' replies; a reply is pushed to the user as a User_Feedback message. A news
 * report (OpinionInfoType 1) is kept with the news it names and answered as ReturnInfoDTOExt.
 */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feedback {

	static final String SV = "/Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/";

	public static class Item {
		String FeedbackId = UUID.randomUUID().toString();
		public String UserId;
		String AppId;
		public String Content;
		long SubmitDate = System.currentTimeMillis();
		/** The news item reported (a report of the news app's NewsReportActivity: OpinionInfoType 1), else null. */
		public String NewsId;
		public String NewsTitle;
		final List<String[]> replies = new CopyOnWriteArrayList<>();
	}

	static void register(PlatformServer server) {
		List<Item> items = server.state.feedbacks;
		server.secured(SV + "SubmitAppFeekback", request -> {
			JsonObject dto = request.json().getAsJsonObject("feedbackDto");
			Item item = new Item();
			item.UserId = request.user.UserId;
			item.AppId = dto.get("AppId").getAsString();
			item.Content = dto.get("Description").getAsString();
			if (dto.has("OpinionInfoType") && dto.get("OpinionInfoType").getAsInt() == 1) {
				// a news report: kept with the news it names, answered as ReturnInfoDTOExt
				item.NewsId = dto.has("NewsId") ? dto.get("NewsId").getAsString() : "";
				item.NewsTitle = dto.has("NewsTitle") ? dto.get("NewsTitle").getAsString() : "";
				items.add(item);
				JsonObject reply = State.reply(true, item.FeedbackId);
				reply.addProperty("Code", 0);
				return reply;
			}
			items.add(item);
			return new JsonPrimitive("true&" + item.FeedbackId + "&"
					+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(item.SubmitDate)));
		});
		server.secured(SV + "GetFeedbackWithReplyInfo", request -> {
			JsonObject paras = request.json().getAsJsonObject("parasDto");
			String type = paras.has("Type") ? paras.get("Type").getAsString() : "";
			int size = paras.get("Size").getAsInt();
			List<Item> mine = new ArrayList<>();
			for (Item item : items) {
				if (item.UserId.equals(request.user.UserId) && item.NewsId == null
						&& item.AppId.equals(paras.get("AppId").getAsString())) {
					mine.add(item);
				}
			}
			if ("3".equals(type)) {
				mine.removeIf(item -> !item.FeedbackId.equals(paras.get("FeedbackId").getAsString()));
			} else if ("1".equals(type)) {
				long before = dotNetDate(paras.get("SubmitDate").getAsString());
				mine.removeIf(item -> item.SubmitDate >= before);
			}
			List<Item> page = mine.subList(Math.max(0, mine.size() - size), mine.size());
			JsonArray result = new JsonArray();
			for (Item item : page) {
				JsonObject json = new JsonObject();
				json.addProperty("FeedbackId", item.FeedbackId);
				json.addProperty("FeedbackContent", item.Content);
				json.addProperty("SubmitDate", dotNetDate(item.SubmitDate));
				JsonArray replies = new JsonArray();
				for (String[] reply : item.replies) {
					JsonObject r = new JsonObject();
					r.addProperty("AppId", item.AppId);
					r.addProperty("FeedbackInfoId", item.FeedbackId);
					r.addProperty("Content", reply[0]);
					r.addProperty("SubTime", reply[1]);
					replies.add(r);
				}
				json.add("ReplyInfoList", replies);
				result.add(json);
			}
			return result;
		});
	}

	/** An administrator answers a feedback; the user is told through the message server. */
	public static void reply(PlatformServer server, String feedbackId, String content) {
		for (Item item : server.state.feedbacks) {
			if (item.FeedbackId.equals(feedbackId)) {
				long now = System.currentTimeMillis();
				item.replies.add(new String[] { content, dotNetDate(now) });
				JsonObject message = new JsonObject();
				message.addProperty("Code", "User_Feedback");
				message.addProperty("Id", feedbackId);
				message.addProperty("subDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
				server.messages.push(item.UserId, item.AppId, "USER_MSG", message.toString());
				return;
			}
		}
		throw new IllegalArgumentException("no feedback " + feedbackId);
	}

	/** The last feedback a user sent, as the app's feedback screen shows it. */
	public static String lastFeedbackId(PlatformServer server, String userId) {
		String id = null;
		for (Item item : server.state.feedbacks) {
			if (item.UserId.equals(userId)) {
				id = item.FeedbackId;
			}
		}
		return id;
	}

	static String dotNetDate(long millis) {
		return "/Date(" + millis + "+0800)/";
	}

	static long dotNetDate(String text) {
		Matcher matcher = Pattern.compile("/Date\\((-?\\d+)").matcher(text);
		return matcher.find() ? Long.parseLong(matcher.group(1)) : Long.MAX_VALUE;
	}
}
