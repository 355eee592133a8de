/* Stand-in for the gold account and gold pay services (FSP GoldAccountSV HasPassword/ChangePassword, GoldPaySV PayByPayeeId): each user's pay password and gold balance. PayByPayeeId is billing: it refuses (Code 1, unpaid) unless a test's own call (State.nextPaymentMade) has set the payer's next payment as made, and only then moves the gold. */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

public class GoldPay {

	static final String ACCOUNT = "/Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/";
	/** The pay service under the name PaymentInfoConfirmActivity calls. */
	static final String PAY = "/Acme.AMP.FSP.SV.GoldPaySV.svc/PayByPayeeId";

	/** A user's gold: the balance and the pay password (its upper-case MD5), null until set. */
	public static class Account {
		public String UserId;
		public long Balance;
		public String PayPassword;
	}

	/** A payment that went through. */
	public static class Payment {
		public String PayorId;
		public String PayeeId;
		public int Gold;
		public String OutTradeId;
		public String NotifyUrl;
	}

	static void seed(State state) throws IOException {
		for (Account account : new Gson().fromJson(State.read("gold.json"), Account[].class)) {
			state.goldAccounts.put(account.UserId, account);
		}
	}

	static Account account(State state, String userId) {
		return state.goldAccounts.computeIfAbsent(userId, id -> {
			Account account = new Account();
			account.UserId = id;
			return account;
		});
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// Code 0: the user has a pay password, 1: not yet
		server.secured(ACCOUNT + "HasPassword", request -> {
			if (!sameUser(request, str(request.json(), "ownerId"))) {
				return code(-1, "用户信息不符");
			}
			return account(state, request.user.UserId).PayPassword != null ? code(0, "已设置支付密码") : code(1, "未设置支付密码");
		});
		// sets the pay password; one already set changes only with the old one (oldPwd)
		server.secured(ACCOUNT + "ChangePassword", request -> {
			JsonObject body = request.json();
			String password = str(body, "newPwd");
			if (!sameUser(request, str(body, "userId"))) {
				return code(1, "用户信息不符");
			}
			if (password == null || password.isEmpty()) {
				return code(1, "密码不能为空");
			}
			synchronized (state.goldAccounts) {
				Account account = account(state, request.user.UserId);
				if (account.PayPassword != null && !account.PayPassword.equals(str(body, "oldPwd"))) {
					return code(1, "原支付密码错误");
				}
				account.PayPassword = password;
			}
			return code(0, "设置成功");
		});
		// Data is the payer's balance after the answer
		server.secured(PAY, request -> {
			JsonObject body = request.json();
			String payeeId = str(body, "payeeId");
			int gold = body.has("gold") ? body.get("gold").getAsInt() : 0;
			synchronized (state.goldAccounts) {
				Account payor = account(state, request.user.UserId);
				JsonObject reply;
				if (payor.PayPassword == null) {
					reply = code(2, "未设置支付密码");
				} else if (!payor.PayPassword.equals(str(body, "password"))) {
					reply = code(3, "支付密码错误");
				} else if (gold <= 0 || payeeId == null || payeeId.equals(payor.UserId)) {
					reply = code(4, "付款信息不正确");
				} else if (payor.Balance < gold) {
					reply = code(5, "金币余额不足");
				} else if (!state.paymentsMade.remove(payor.UserId)) {
					reply = code(1, "付款未完成");
				} else {
					payor.Balance -= gold;
					account(state, payeeId).Balance += gold;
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
