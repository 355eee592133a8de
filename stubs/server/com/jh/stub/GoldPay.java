/* Stand-in for the gold pay service (GoldPaySV PayByPayeeId), over the wallets of Gold (their password is the pay password). PayByPayeeId is billing: it refuses (Code 1, unpaid) unless a test's own call (State.nextPaymentMade) has set the payer's next payment as made, and only then moves the gold. */
package com.jh.stub;

import com.google.gson.JsonObject;

public class GoldPay {

	/** The pay service under the name PaymentInfoConfirmActivity calls. */
	static final String PAY = "/Acme.AMP.FSP.SV.GoldPaySV.svc/PayByPayeeId";

	/** A payment that went through. */
	public static class Payment {
		public String PayorId;
		public String PayeeId;
		public int Gold;
		public String OutTradeId;
		public String NotifyUrl;
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// Data is the payer's balance after the answer
		server.secured(PAY, request -> {
			JsonObject body = request.json();
			String payeeId = str(body, "payeeId");
			int gold = body.has("gold") ? body.get("gold").getAsInt() : 0;
			Gold.Wallet payor = Gold.wallet(state, request.user.UserId);
			synchronized (state.wallets) {
				JsonObject reply;
				if (payor.Password == null) {
					reply = code(2, "未设置支付密码");
				} else if (!payor.Password.equals(str(body, "password"))) {
					reply = code(3, "支付密码错误");
				} else if (gold <= 0 || payeeId == null || payeeId.equals(payor.UserId)) {
					reply = code(4, "付款信息不正确");
				} else if (payor.Balance < gold) {
					reply = code(5, "金币余额不足");
				} else if (!state.paymentsMade.remove(payor.UserId)) {
					reply = code(1, "付款未完成");
				} else {
					payor.Balance -= gold;
					Gold.trade(payor, "Pay", "金币支付", -gold, payeeId);
					Gold.Wallet payee = Gold.wallet(state, payeeId);
					payee.Balance += gold;
					Gold.trade(payee, "Pay", "收到金币支付", gold, payor.UserId);
					Payment payment = new Payment();
					payment.PayorId = payor.UserId;
					payment.PayeeId = payeeId;
					payment.Gold = gold;
					payment.OutTradeId = str(body, "outTradeId");
					payment.NotifyUrl = str(body, "notifyUrl");
					state.goldPayments.add(payment);
					reply = code(0, "付款成功");
				}
				reply.addProperty("Data", payor.Balance);
				return reply;
			}
		});
	}

	private static JsonObject code(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Code", code);
		reply.addProperty("Message", message);
		return reply;
	}

	/** Whether the user id a client sends (when it sends one) is the signed-in user's. */
	private static boolean sameUser(PlatformServer.Request request, String userId) {
		return userId == null || userId.isEmpty() || userId.equals(request.user.UserId);
	}

	private static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
