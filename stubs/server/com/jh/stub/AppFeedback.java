/* Stand-in for the APP service's one-way feedback form (App.SV AppFeedbackSV/SubmitAppFeekback, the news "意见反馈" screen): each submission is kept in State.appFeedbacks; there are no replies. */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

public class AppFeedback {

	/** A submitted feedback: the client's AppFeedbackDTO as sent, and what the server adds. */
	public static class Item {
		public String FeedbackId;
		public long SubmitDate;
		/** The signed-in user that sent it (from the session), or null when sent without one. */
		public String SessionUserId;
		public String AppId;
		public String AppPackageId;
		public String ClientVersion;
		public String Description;
		public String Email;
		public String IM;
		public String Phone;
		public String PhoneModel;
		public String PhoneOS;
		public String ProcessState;
		public String UserId;
		public String UserName;
	}

	private static final Gson GSON = new Gson();

	static void register(PlatformServer server) {
		State state = server.state;
		// open: AboutService falls back to a client without a session when it has none
		server.open("/Pelmedor.AMP.App.SV.AppFeedbackSV.svc/SubmitAppFeekback", request -> {
			JsonObject dto = request.json().getAsJsonObject("feedbackDto");
			if (dto == null) {
				return State.reply(false, "反馈内容为空");
			}
			Item item = GSON.fromJson(dto, Item.class);
			if (item.Description == null || item.Description.trim().isEmpty()) {
				return State.reply(false, "反馈内容为空");
			}
			if (item.AppId == null || item.AppId.isEmpty()) {
				return State.reply(false, "应用不存在");
			}
			if (request.user != null && item.UserId != null && !item.UserId.equals(request.user.UserId)) {
				return State.reply(false, "用户信息不符");
			}
			item.FeedbackId = UUID.randomUUID().toString();
			item.SubmitDate = System.currentTimeMillis();
			item.SessionUserId = request.user == null ? null : request.user.UserId;
			state.appFeedbacks.add(item);
			JsonObject reply = State.reply(true, "提交成功");
			reply.addProperty("FeedbackId", item.FeedbackId);
			return reply;
		});
	}
}
