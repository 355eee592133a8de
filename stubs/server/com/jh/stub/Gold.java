/*
 * Stand-in for the gold wallet services (FSP GoldCenterSV, GoldAccountSV, ExchangeSV), the pay
 * service's charge (alipay/chargenopay) and CSS's personal certification: each user's wallet with its
 * balance, trades, trade password and withdraw accounts. Moving gold or money is billing: a transfer,
 * withdrawal or charge is refused as "not done" unless a test's own call (nextDone) let the next one through.
 */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gold {

	static final String FSP = "/Pelmedor.AMP.FSP.SV.";
	static final String CENTER = FSP + "GoldCenterSV.svc/";
	static final String ACCOUNT = FSP + "GoldAccountSV.svc/";
	static final String EXCHANGE = FSP + "ExchangeSV.svc/";
	static final String CSS = "/Pelmedor.AMP.CSS.BP.PersonalCertificationBP.svc/";

	/** Transfer codes (the app's change_arrays[code+1]); withdrawals answer the same way. */
	static final int DONE = 0, WRONG_PASSWORD = 1, UNENOUGH = 2, NO_ACCOUNT = 3, NOT_DONE = 4, REFUSED = -1;

	/** The wallet service's rates and what it holds. */
	public static class Settings {
		public double TransferRate;
		public double WithdrawRate;
		/** The charge options in yuan (1000 gold a yuan, as a charge pays). */
		public int[] ChargeOptions;
		List<Wallet> Wallets;
	}

	public static class Wallet {
		public String UserId;
		/** Gold not frozen, and gold frozen by withdrawals waiting to be paid. */
		public long Balance;
		public long Freezed;
		/** The trade password's MD5, null until one is set. */
		public String Password;
		public boolean Certified;
		/** Codes of the games the user has played. */
		public List<String> Played = new CopyOnWriteArrayList<>();
		/** Newest first. */
		public List<Trade> Trades = new CopyOnWriteArrayList<>();
		public final List<Account> Accounts = new CopyOnWriteArrayList<>();
		/** How many of the next transfers, withdrawals or charges are done (set by tests only). */
		int done;
	}

	public static class Trade {
		public String Code;
		public String Description;
		public long Gold;
		public String OtherSide;
		public long Balance;
		public long Time;
		int DaysAgo;
	}

	/** A bound withdraw account: type 0 personal, 3 company. */
	public static class Account {
		public String Id = UUID.randomUUID().toString();
		public String AcntName;
		public String Bank;
		public String AcntNumber;
		public int Type;
	}

	/** A withdrawal waiting for the finance department. */
	public static class Withdrawal {
		public String Id = UUID.randomUUID().toString();
		public String UserId;
		public String AppId;
		public long Gold;
		public long Fee;
	}

	static void seed(State state) throws IOException {
		Settings settings = new Gson().fromJson(State.read("gold.json"), Settings.class);
		long now = System.currentTimeMillis();
		for (Wallet wallet : settings.Wallets) {
			wallet.Trades = new CopyOnWriteArrayList<>(wallet.Trades);
			wallet.Played = new CopyOnWriteArrayList<>(wallet.Played);
			long balance = wallet.Balance;
			for (Trade trade : wallet.Trades) {
				trade.Time = now - trade.DaysAgo * 86400000L;
				trade.Balance = balance;
				balance -= trade.Gold;
			}
			state.wallets.put(wallet.UserId, wallet);
		}
		settings.Wallets = null;
		state.gold = settings;
	}

	/** Lets the user's next transfer, withdrawal or charge go through (tests play the bank and the payer). */
	public static void nextDone(State state, String userId) {
		Wallet wallet = wallet(state, userId);
		synchronized (wallet) {
			wallet.done++;
		}
	}

	/** The finance department pays (or refuses) a withdrawal; the user is told through the message server. */
	public static void settle(PlatformServer server, String withdrawalId, boolean paid) {
		Withdrawal withdrawal = server.state.withdrawals.remove(withdrawalId);
		Wallet wallet = wallet(server.state, withdrawal.UserId);
		synchronized (wallet) {
			wallet.Freezed -= withdrawal.Gold;
			if (!paid) {
				wallet.Balance += withdrawal.Gold + withdrawal.Fee;
				trade(wallet, "Withdraw", "提现退回", withdrawal.Gold + withdrawal.Fee, "");
			}
		}
		JsonObject message = new JsonObject();
		message.addProperty("Code", paid ? "WDP" : "WDR");
		message.addProperty("Content", "Gold:" + withdrawal.Gold);
		server.messages.push(withdrawal.UserId, withdrawal.AppId, "BUSI_MSG", message.toString());
	}

	static void register(PlatformServer server) {
		State state = server.state;
		// 收益排行
		server.secured(CENTER + "GetIncomeRank", request -> {
			JsonObject body = request.json();
			List<Wallet> ranked = ranked(state);
			int from = Math.max(0, body.get("fromIndex").getAsInt());
			int to = Math.min(ranked.size(), from + body.get("count").getAsInt());
			JsonArray list = new JsonArray();
			for (int i = from; i < to; i++) {
				Wallet wallet = ranked.get(i);
				JsonObject item = new JsonObject();
				item.addProperty("UserName", name(state, wallet.UserId));
				item.addProperty("TotalIncome", income(wallet, 0, Long.MAX_VALUE));
				item.addProperty("Rank", i + 1);
				item.addProperty("RankTrend", trend(wallet));
				list.add(item);
			}
			return data(list);
		});
		// 余额和手续费率：tax 1拨币，2提现
		server.secured(CENTER + "GetBalanceAndRate", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "userId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			JsonObject data = new JsonObject();
			data.addProperty("m_Item1", wallet.Balance);
			data.addProperty("m_Item2", body.get("tax").getAsInt() == 1 ? state.gold.TransferRate : state.gold.WithdrawRate);
			return data(data);
		});
		// 充值面值：m_Item1 元，m_Item2 金币
		server.secured(CENTER + "GetChargeOptions", request -> {
			JsonArray list = new JsonArray();
			for (int yuan : state.gold.ChargeOptions) {
				JsonObject item = new JsonObject();
				item.addProperty("m_Item1", yuan);
				item.addProperty("m_Item2", yuan * 1000);
				list.add(item);
			}
			return data(list);
		});
		// 账户概要和动态
		server.secured(ACCOUNT + "GetSummary", request -> {
			if (!sameUser(request, str(request.json(), "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			JsonObject data = new JsonObject();
			data.addProperty("Balance", wallet.Balance);
			data.addProperty("IncomeRank", ranked(state).indexOf(wallet) + 1);
			data.addProperty("TotalIncome", income(wallet, 0, Long.MAX_VALUE));
			data.addProperty("FreezedCount", wallet.Freezed);
			long today = dayStart(0);
			JsonObject reply = reply(0, "");
			reply.add("Data", data);
			reply.add("ExtBag", extBag(state, "TotalGold", totalIncome(state), "TotalUser", state.wallets.size(),
					"TodayIncome", income(wallet, today, Long.MAX_VALUE), "Dynamic", dynamic(state),
					"YestodayIncome", income(wallet, dayStart(1), today), "YestodayIncomeTrend", trend(wallet)));
			return reply;
		});
		// 未登录（匿名账户）的余额：余额、今日收益、用户数、共赚得金币数
		server.secured(ACCOUNT + "GetAnonymousBalance", request -> {
			if (!sameUser(request, str(request.json(), "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			JsonArray data = new JsonArray();
			data.add(wallet.Balance);
			data.add(income(wallet, dayStart(0), Long.MAX_VALUE));
			data.add(state.wallets.size());
			data.add(totalIncome(state));
			JsonObject reply = reply(0, "");
			reply.add("Data", data);
			reply.add("ExtBag", extBag(state, "Dynamic", dynamic(state)));
			return reply;
		});
		server.secured(ACCOUNT + "GetBalanceAndTodayIncome", request -> {
			Wallet wallet = wallet(state, request.user.UserId);
			JsonObject data = new JsonObject();
			data.addProperty("m_Item1", wallet.Balance);
			data.addProperty("m_Item2", income(wallet, dayStart(0), Long.MAX_VALUE));
			return data(data);
		});
		// 是否已设置交易密码：Code 0 已设置
		server.secured(ACCOUNT + "HasPassword", request -> {
			if (!sameUser(request, str(request.json(), "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			return wallet(state, request.user.UserId).Password != null ? reply(0, "已设置交易密码") : reply(1, "未设置交易密码");
		});
		// 设置（只有新密码，且尚未设置过）或修改（旧密码须正确，否则Code -2）交易密码
		server.secured(ACCOUNT + "ChangePassword", request -> {
			JsonObject body = request.json();
			String newPwd = str(body, "newPwd");
			if (!sameUser(request, str(body, "userId")) || newPwd == null || newPwd.isEmpty()) {
				return reply(REFUSED, "修改失败");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			synchronized (wallet) {
				if (body.has("oldPwd") ? !String.valueOf(str(body, "oldPwd")).equals(wallet.Password) : wallet.Password != null) {
					return reply(-2, "原交易密码不正确");
				}
				wallet.Password = newPwd;
			}
			return reply(0, "交易密码已设置");
		});
		// 月收支：endMonth起向前months个月，新的在前，m_Item2收入，m_Item3支出
		server.secured(ACCOUNT + "GetMonthTrades", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			Calendar month = Calendar.getInstance();
			month.setTimeInMillis(Feedback.dotNetDate(str(body, "endMonth")));
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.set(Calendar.HOUR_OF_DAY, 0);
			month.set(Calendar.MINUTE, 0);
			month.set(Calendar.SECOND, 0);
			month.set(Calendar.MILLISECOND, 0);
			month.add(Calendar.MONTH, 1);
			JsonArray list = new JsonArray();
			for (int i = 0; i < body.get("months").getAsInt(); i++) {
				long end = month.getTimeInMillis();
				month.add(Calendar.MONTH, -1);
				long in = 0, out = 0;
				for (Trade trade : between(wallet, month.getTimeInMillis(), end)) {
					if (trade.Gold > 0) {
						in += trade.Gold;
					} else {
						out -= trade.Gold;
					}
				}
				JsonObject item = new JsonObject();
				item.addProperty("m_Item1", new SimpleDateFormat("yyyy-M").format(month.getTime()));
				item.addProperty("m_Item2", in);
				item.addProperty("m_Item3", out);
				list.add(item);
			}
			return data(list);
		});
		// 一段时间内的交易明细，新的在前
		server.secured(ACCOUNT + "GetTradeDetail", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			List<Trade> trades = between(wallet(state, request.user.UserId), Feedback.dotNetDate(str(body, "fromTime")),
					Feedback.dotNetDate(str(body, "toTime")) + 1);
			int from = Math.min(trades.size(), body.get("fromIndex").getAsInt());
			int to = Math.min(trades.size(), from + body.get("count").getAsInt());
			JsonArray list = new JsonArray();
			for (Trade trade : trades.subList(from, to)) {
				JsonObject item = new Gson().toJsonTree(trade).getAsJsonObject();
				item.remove("DaysAgo");
				item.addProperty("Time", Feedback.dotNetDate(trade.Time));
				list.add(item);
			}
			JsonObject reply = reply(0, "");
			reply.add("Data", list);
			reply.add("ExtBag", new JsonArray());
			return reply;
		});
		// 按月的收支和明细（旧版账单）：from个月前起的count个月，新的在前，到最早一笔交易的月份为止
		server.secured(ACCOUNT + "GetTrades", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			long oldest = wallet.Trades.isEmpty() ? Long.MAX_VALUE : wallet.Trades.get(wallet.Trades.size() - 1).Time;
			int from = body.get("from").getAsInt();
			JsonArray list = new JsonArray();
			for (int i = from; i < from + body.get("count").getAsInt() && monthStart(i - 1) > oldest; i++) {
				long in = 0, out = 0;
				JsonArray records = new JsonArray();
				for (Trade trade : between(wallet, monthStart(i), monthStart(i - 1))) {
					if (trade.Gold > 0) {
						in += trade.Gold;
					} else {
						out -= trade.Gold;
					}
					JsonObject record = new JsonObject();
					record.addProperty("Time", Feedback.dotNetDate(trade.Time));
					record.addProperty("Description", trade.Description);
					record.addProperty("Gold", trade.Gold);
					record.addProperty("OtherSide", trade.OtherSide);
					records.add(record);
				}
				JsonObject month = new JsonObject();
				month.addProperty("Timespan", new SimpleDateFormat("yyyy-M").format(new Date(monthStart(i))));
				month.addProperty("Income", in);
				month.addProperty("Outgo", out);
				month.add("Records", records);
				list.add(month);
			}
			return data(list);
		});
		// 拨币给另一个用户（手机号或邮箱账号），收到的人得到TF消息
		server.secured(ACCOUNT + "Transfer", request -> {
			JsonObject body = request.json();
			Wallet wallet = wallet(state, request.user.UserId);
			State.User payee = state.accounts.get(String.valueOf(str(body, "payee")));
			long gold = body.get("gold").getAsLong();
			if (!sameUser(request, str(body, "userId")) || gold < 1000) {
				return reply(REFUSED, "转让失败");
			}
			long fee = (long) (gold * state.gold.TransferRate);
			synchronized (wallet) {
				int code = check(wallet, str(body, "password"), gold + fee);
				if (code == DONE && (payee == null || payee == request.user || body.get("payeeType").getAsInt() != 2)) {
					code = NO_ACCOUNT;
				}
				if (code == DONE && !take(wallet)) {
					code = NOT_DONE;
				}
				if (code != DONE) {
					return reply(code, "转让未完成");
				}
				wallet.Balance -= gold + fee;
				trade(wallet, "Transfer", "转让金币", -gold, str(body, "payee"));
				if (fee > 0) {
					trade(wallet, "Fee", "转让手续费", -fee, "");
				}
			}
			Wallet received = wallet(state, payee.UserId);
			synchronized (received) {
				received.Balance += gold;
				trade(received, "Transfer", "收到转让", gold, name(state, request.user.UserId));
			}
			if (server.messages != null) {
				JsonObject message = new JsonObject();
				message.addProperty("Code", "TF");
				message.addProperty("Content", "Gold:" + gold + ";Payer:" + name(state, request.user.UserId));
				server.messages.push(payee.UserId, str(body, "appId"), "BUSI_MSG", message.toString());
			}
			return reply(DONE, "转让成功");
		});
		// 提现账户（旧版）：开户人、银行（支付宝账户为"支付宝"）、账号
		server.secured(ACCOUNT + "GetWithdrawAccounts", request -> {
			JsonObject body = request.json();
			if (!sameUser(request, str(body, "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			List<Account> accounts = wallet(state, request.user.UserId).Accounts;
			int from = Math.min(accounts.size(), body.get("fromIndex").getAsInt());
			JsonArray list = new JsonArray();
			for (Account account : accounts.subList(from, Math.min(accounts.size(), from + body.get("count").getAsInt()))) {
				JsonObject item = new JsonObject();
				item.addProperty("Name", account.AcntName);
				item.addProperty("Bank", account.Bank);
				item.addProperty("Number", account.AcntNumber);
				list.add(item);
			}
			return data(list);
		});
		// 添加提现账户（旧版）：同一账号只能添加一次（Code 1）
		server.secured(ACCOUNT + "AddWithdrawAccount", request -> {
			JsonObject body = request.json();
			Account account = account(body);
			if (!sameUser(request, str(body, "ownerId")) || account.Bank == null || account.Bank.isEmpty()
					|| account.AcntNumber == null || account.AcntNumber.isEmpty()) {
				return reply(REFUSED, "账户信息不正确");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			synchronized (wallet) {
				if (numbered(wallet, account.AcntNumber) != null) {
					return reply(1, "该账户已存在");
				}
				wallet.Accounts.add(0, account);
			}
			return reply(0, "");
		});
		server.secured(ACCOUNT + "DeleteWithdrawAccount", request -> {
			JsonObject body = request.json();
			Wallet wallet = wallet(state, request.user.UserId);
			Account account = numbered(wallet, str(body, "acntNumber"));
			if (!sameUser(request, str(body, "ownerId")) || account == null) {
				return reply(REFUSED, "账户不存在");
			}
			wallet.Accounts.remove(account);
			return reply(0, "");
		});
		// 提现账户
		server.secured(EXCHANGE + "GetWithdrawAccounts", request -> {
			if (!sameUser(request, str(request.json(), "ownerId"))) {
				return reply(REFUSED, "用户信息不符");
			}
			JsonArray list = new JsonArray();
			for (Account account : wallet(state, request.user.UserId).Accounts) {
				list.add(accountTuple(account));
			}
			return data(list);
		});
		// 绑定提现账户：15-19位数字的卡号，个人(0)或企业(3)账户
		server.secured(EXCHANGE + "BindChargeAccount", request -> {
			JsonObject body = request.json();
			Account account = account(body);
			account.AcntNumber = String.valueOf(account.AcntNumber);
			account.Type = body.get("type").getAsInt();
			if (!sameUser(request, str(body, "ownerId")) || account.AcntName == null || account.AcntName.isEmpty()
					|| account.Bank == null || account.Bank.isEmpty() || !account.AcntNumber.matches("\\d{15,19}")
					|| (account.Type != 0 && account.Type != 3)) {
				return reply(REFUSED, "账户信息不正确");
			}
			Wallet wallet = wallet(state, request.user.UserId);
			synchronized (wallet) {
				if (numbered(wallet, account.AcntNumber) != null) {
					return reply(1, "该账户已绑定");
				}
				wallet.Accounts.add(0, account);
			}
			JsonObject reply = reply(0, "");
			reply.addProperty("Data", account.Id);
			return reply;
		});
		server.secured(EXCHANGE + "DeleteChargeAccount", request -> {
			String id = str(request.json(), "id");
			for (Account account : wallet(state, request.user.UserId).Accounts) {
				if (account.Id.equals(id)) {
					wallet(state, request.user.UserId).Accounts.remove(account);
					return reply(0, "");
				}
			}
			return reply(REFUSED, "账户不存在");
		});
		// 提现申请：最少100000金币，不提供发票(type 0)时另收手续费；成功后金币冻结，等待打款
		server.secured(EXCHANGE + "ApplyWithdraw", request -> {
			JsonObject body = request.json();
			Wallet wallet = wallet(state, request.user.UserId);
			long gold = body.get("gold").getAsLong();
			if (!sameUser(request, str(body, "userId")) || gold < 100000) {
				return reply(REFUSED, "提现失败");
			}
			long fee = body.get("type").getAsInt() == 0 ? (long) (gold * state.gold.WithdrawRate) : 0;
			Withdrawal withdrawal = new Withdrawal();
			synchronized (wallet) {
				int code = check(wallet, str(body, "password"), gold + fee);
				if (code == DONE && account(wallet, str(body, "acntId")) == null) {
					code = NO_ACCOUNT;
				}
				if (code == DONE && !take(wallet)) {
					code = NOT_DONE;
				}
				if (code != DONE) {
					return reply(code, "提现未完成");
				}
				wallet.Balance -= gold + fee;
				wallet.Freezed += gold;
				trade(wallet, "Withdraw", "提现", -gold, account(wallet, str(body, "acntId")).Bank);
				if (fee > 0) {
					trade(wallet, "Fee", "提现代扣税费", -fee, "");
				}
			}
			withdrawal.UserId = request.user.UserId;
			withdrawal.AppId = str(body, "appId");
			withdrawal.Gold = gold;
			withdrawal.Fee = fee;
			state.withdrawals.put(withdrawal.Id, withdrawal);
			return reply(DONE, withdrawal.Id);
		});
		// 免登录充值（每元1000金币）：未完成时答一句话；完成时入账，答付款页面的地址
		server.secured("/alipay/chargenopay", request -> {
			JsonObject body = request.json();
			int money = body.get("money").getAsInt();
			if (!sameUser(request, str(body, "userId")) || money <= 0) {
				return "充值失败";
			}
			Wallet wallet = wallet(state, request.user.UserId);
			synchronized (wallet) {
				if (!take(wallet)) {
					return "充值未完成";
				}
				wallet.Balance += money * 1000L;
				trade(wallet, "Charge", "充值", money * 1000L, "支付宝");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("url", "http://127.0.0.1:" + PlatformServer.PORT + "/alipay/result?money=" + money);
			return reply;
		});
		// 实名认证：4 已通过
		server.secured(CSS + "IsOrNoPersonalCertification", request -> {
			String userId = str(request.json(), "UserId");
			return sameUser(request, userId) && wallet(state, request.user.UserId).Certified ? 4 : 0;
		});
	}

	/** The user's wallet, an empty one at first. */
	static Wallet wallet(State state, String userId) {
		Wallet wallet = state.wallets.get(userId);
		if (wallet == null) {
			wallet = new Wallet();
			wallet.UserId = userId;
			Wallet seen = state.wallets.putIfAbsent(userId, wallet);
			wallet = seen == null ? wallet : seen;
		}
		return wallet;
	}

	/** The trade password first (the first one given becomes the password), then the balance. */
	private static int check(Wallet wallet, String password, long cost) {
		if (password == null || password.isEmpty()) {
			return WRONG_PASSWORD;
		}
		if (wallet.Password == null) {
			wallet.Password = password;
		} else if (!wallet.Password.equals(password)) {
			return WRONG_PASSWORD;
		}
		return cost > wallet.Balance ? UNENOUGH : DONE;
	}

	private static boolean take(Wallet wallet) {
		if (wallet.done <= 0) {
			return false;
		}
		wallet.done--;
		return true;
	}

	static void trade(Wallet wallet, String code, String description, long gold, String otherSide) {
		Trade trade = new Trade();
		trade.Code = code;
		trade.Description = description;
		trade.Gold = gold;
		trade.OtherSide = otherSide;
		trade.Balance = wallet.Balance;
		trade.Time = System.currentTimeMillis();
		wallet.Trades.add(0, trade);
	}

	private static Account account(Wallet wallet, String id) {
		for (Account account : wallet.Accounts) {
			if (account.Id.equals(id)) {
				return account;
			}
		}
		return null;
	}

	/** The account a client sends: holder, bank and number. */
	private static Account account(JsonObject body) {
		Account account = new Account();
		account.AcntName = str(body, "acntName");
		account.Bank = str(body, "bank");
		account.AcntNumber = str(body, "acntNumber");
		return account;
	}

	private static Account numbered(Wallet wallet, String number) {
		for (Account account : wallet.Accounts) {
			if (account.AcntNumber.equals(number)) {
				return account;
			}
		}
		return null;
	}

	private static JsonObject accountTuple(Account account) {
		JsonObject tuple = new JsonObject();
		tuple.addProperty("m_Item1", account.Id);
		tuple.addProperty("m_Item2", account.Bank + "尾号" + account.AcntNumber.substring(account.AcntNumber.length() - 4));
		tuple.addProperty("m_Item3", 0);
		tuple.addProperty("m_Item4", account.Type);
		return tuple;
	}

	private static List<Trade> between(Wallet wallet, long from, long to) {
		List<Trade> trades = new ArrayList<>();
		for (Trade trade : wallet.Trades) {
			if (trade.Time >= from && trade.Time < to) {
				trades.add(trade);
			}
		}
		return trades;
	}

	/** Gold earned (income trades) in [from, to). */
	private static long income(Wallet wallet, long from, long to) {
		long income = 0;
		for (Trade trade : between(wallet, from, to)) {
			if ("Income".equals(trade.Code)) {
				income += trade.Gold;
			}
		}
		return income;
	}

	private static long totalIncome(State state) {
		long total = 0;
		for (Wallet wallet : state.wallets.values()) {
			total += income(wallet, 0, Long.MAX_VALUE);
		}
		return total;
	}

	/** Yesterday's income against the day before: -1 down, 0 flat, 1 up. */
	private static int trend(Wallet wallet) {
		return Long.signum(income(wallet, dayStart(1), dayStart(0)) - income(wallet, dayStart(2), dayStart(1)));
	}

	/** Wallets of signed-up users by total income, highest first. */
	private static List<Wallet> ranked(State state) {
		List<Wallet> ranked = new ArrayList<>();
		for (Wallet wallet : state.wallets.values()) {
			State.User user = state.userById(wallet.UserId);
			if (user != null && user.Device == null) {
				ranked.add(wallet);
			}
		}
		Collections.sort(ranked, (a, b) -> Long.compare(income(b, 0, Long.MAX_VALUE), income(a, 0, Long.MAX_VALUE)));
		return ranked;
	}

	/** The latest incomes of all users, as the marquee shows them. */
	private static String dynamic(State state) {
		List<String[]> latest = new ArrayList<>();
		for (Wallet wallet : state.wallets.values()) {
			for (Trade trade : wallet.Trades) {
				if ("Income".equals(trade.Code)) {
					latest.add(new String[] { String.valueOf(trade.Time), name(state, wallet.UserId) + "通过" + trade.OtherSide
							+ "获得" + trade.Gold + "金币" });
				}
			}
		}
		Collections.sort(latest, (a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < Math.min(3, latest.size()); i++) {
			text.append(i == 0 ? "" : "\n").append(latest.get(i)[1]);
		}
		return text.toString();
	}

	private static String name(State state, String userId) {
		State.User user = state.userById(userId);
		if (user == null) {
			return "";
		}
		return user.UserName != null ? user.UserName : user.Phone != null ? user.Phone : String.valueOf(user.Mail);
	}

	private static long dayStart(int daysAgo) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return day.getTimeInMillis();
	}

	/** The start of the month that many months before this one. */
	private static long monthStart(int monthsAgo) {
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(dayStart(0));
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, -monthsAgo);
		return month.getTimeInMillis();
	}

	/** ExtBag key/value pairs. */
	private static JsonArray extBag(State state, Object... pairs) {
		JsonArray bag = new JsonArray();
		for (int i = 0; i < pairs.length; i += 2) {
			JsonObject pair = new JsonObject();
			pair.addProperty("Key", (String) pairs[i]);
			if (pairs[i + 1] instanceof Number) {
				pair.addProperty("Value", (Number) pairs[i + 1]);
			} else {
				pair.addProperty("Value", (String) pairs[i + 1]);
			}
			bag.add(pair);
		}
		return bag;
	}

	static JsonObject reply(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Code", code);
		reply.addProperty("Message", message);
		return reply;
	}

	/** A successful reply that carries its data. */
	static JsonObject data(JsonElement data) {
		JsonObject reply = reply(0, "");
		reply.add("Data", data);
		return reply;
	}

	/** Whether the user id a client sends (when it sends one) is the signed-in user's. */
	static boolean sameUser(PlatformServer.Request request, String userId) {
		return userId == null || userId.isEmpty() || userId.equals(request.user.UserId);
	}

	static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
