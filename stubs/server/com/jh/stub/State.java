/*
 * The stand-in platform's state, in memory: accounts, sessions, sign-in codes and what clients have posted.
 * Seeded from the JSON files in stubs/server/data.
 */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {

	/** A user and the accounts that sign in as it: a phone number, a mail address, an anonymous device account. */
	public static class User {
		public String UserId;
		public String Password;
		public String UserName;
		public String Phone;
		public String Mail;
		public String Device;
	}

	/** Collection frequencies that BRC hands out. */
	public static class Frequency {
		public int InterfaceFrequency;
		public int LocationRecordTime;
		public int LoginFrequency;
	}

	/** An app's release as the update service knows it. */
	public static class App {
		public String AppId;
		/** Version code of the newest release, its name and package. */
		public int VersionCode;
		public String NewVersion;
		public String DownLoadUrl;
		public String Description;
		public long PackageSize;
		/** Clients older than this version must update. */
		public int MinVersionCode;
		/** 0 when the app has been withdrawn. */
		public int IsValidApp;
	}

	/** Every account (phone, mail or device) to the user it signs in as. */
	public final Map<String, User> accounts = new ConcurrentHashMap<>();
	public final Map<String, User> sessions = new ConcurrentHashMap<>();
	public Frequency frequency;
	public final Map<String, App> apps = new ConcurrentHashMap<>();
	/** Behaviour rows posted by clients, per endpoint, as the decoded JSON. */
	public final Map<String, List<String>> behaviour = new ConcurrentHashMap<>();
	public final List<Feedback.Item> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Files of the file server by their fileURL. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Picture captchas by their id (the captcha cookie), and the id of the last one drawn. */
	public final Map<String, String> captchas = new ConcurrentHashMap<>();
	private volatile String lastCaptcha;
	/** SMS codes sent and not yet used, by phone number. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Apps each user is bound to, and organisations each user joined, by UserId. */
	public final Map<String, Set<String>> userApps = new ConcurrentHashMap<>();
	public final Map<String, Set<String>> userOrgs = new ConcurrentHashMap<>();
	/** Share keys and share contents of each app, by AppId (Share). */
	public final Map<String, Share.App> shares = new ConcurrentHashMap<>();
	/** What the simple feedback form (App.SV AppFeedbackSV) received, in order (AppFeedback). */
	public final List<AppFeedback.Item> appFeedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Uploads under way on the file server, by their temp file name; a finished one moves to files (Upload). */
	public final Map<String, Upload.Partial> uploads = new ConcurrentHashMap<>();
	/** Organisations by OrgId, and who owns each app by AppId (Organisation). */
	public final Map<String, Organisation.Org> organisations = new ConcurrentHashMap<>();
	public final Map<String, Organisation.Owner> appOwners = new ConcurrentHashMap<>();
	/** The interests one can follow, in order, and what each user chose, by UserId (Interests). */
	public final List<Interests.Interest> interests = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final Map<String, Interests.Choice> userInterests = new ConcurrentHashMap<>();
	/** The ads by ADId, and each view and click clients recorded (Ads). */
	public final Map<String, Ads.Ad> ads = new java.util.concurrent.ConcurrentSkipListMap<>();
	public final List<Ads.Activation> activations = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The gold payments made, and the users whose next payment a test set as made (GoldPay). */
	public final List<GoldPay.Payment> goldPayments = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final Set<String> paymentsMade = ConcurrentHashMap.newKeySet();
	/** The mall's stores by AppId and their orders by OrderId (Mall). */
	public final Map<String, Mall.Store> stores = new ConcurrentHashMap<>();
	public final Map<String, Mall.Order> orders = new ConcurrentHashMap<>();
	/** Gold wallets by UserId with the service's rates, withdrawals waiting to be paid by id (Gold). */
	public final Map<String, Gold.Wallet> wallets = new ConcurrentHashMap<>();
	public Gold.Settings gold;
	public final Map<String, Gold.Withdrawal> withdrawals = new ConcurrentHashMap<>();
	/** Ways to earn gold, lotteries and the Q&A ads leading to them (Game). */
	public final List<Game.Item> games = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final List<Game.Lottery> lotteries = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final List<Game.Ad> catechismAds = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The news app's parts, news, user groups and paid reads (News). */
	public News.Store news;
	/** Ad messages by their id, the gold granted for reading one (by "msgId/userId") and replies to them (AdMessages). */
	public final Map<String, AdMessages.Ad> adMessages = new ConcurrentHashMap<>();
	public final Map<String, Integer> adGold = new ConcurrentHashMap<>();
	public final List<AdMessages.Reply> adReplies = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Comments and replies on news items in the order posted (NewsComments); praises as "newsId|userId"
	 * and favourites in the order added (NewsFavours). */
	public final List<NewsComments.Comment> newsComments = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final Set<String> newsPraises = ConcurrentHashMap.newKeySet();
	public final List<NewsFavours.Favourite> newsFavourites = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The news side of users by UserId, the news authors by UserId, and who holds which feature of an
	 * organisation as "orgId|userId|featureCode" (NewsUsers). */
	public final Map<String, NewsUsers.Profile> newsProfiles = new ConcurrentHashMap<>();
	public final Map<String, NewsUsers.Author> newsAuthors = new ConcurrentHashMap<>();
	public final Set<String> orgFeatures = ConcurrentHashMap.newKeySet();
	/** Users' disclosures and the editors' replies in order, and each app's disclose desk by AppId (Disclose). */
	public final List<Disclose.Item> revelations = new java.util.concurrent.CopyOnWriteArrayList<>();
	public final Map<String, Disclose.Desk> discloseDesks = new ConcurrentHashMap<>();

	private static final Gson GSON = new Gson();
	private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
	static final Path DATA = Paths.get("stubs", "server", "data");

	public static State seeded() throws IOException {
		State state = new State();
		for (User user : GSON.fromJson(read("users.json"), User[].class)) {
			for (String account : new String[] { user.Phone, user.Mail, user.Device }) {
				if (account != null) {
					state.accounts.put(account, user);
				}
			}
		}
		state.frequency = GSON.fromJson(read("frequency.json"), Frequency.class);
		for (App app : GSON.fromJson(read("apps.json"), App[].class)) {
			state.apps.put(app.AppId, app);
		}
		for (App app : state.apps.values()) {
			// the release package: a stand-in of the announced size
			String name = app.DownLoadUrl.substring(app.DownLoadUrl.indexOf("fileURL=") + 8);
			state.files.put(name, new byte[(int) app.PackageSize]);
		}
		Share.seed(state);
		Organisation.seed(state);
		Interests.seed(state);
		Ads.seed(state);
		Mall.seed(state);
		Gold.seed(state);
		Game.seed(state);
		News.seed(state);
		AdMessages.seed(state);
		NewsUsers.seed(state);
		Disclose.seed(state);
		return state;
	}

	static String read(String file) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
	}

	public User userById(String userId) {
		for (User user : accounts.values()) {
			if (user.UserId.equals(userId)) {
				return user;
			}
		}
		return null;
	}

	/** A new user holding the given accounts (null for none), or null if one of them is taken. */
	public synchronized User register(String phone, String mail, String device, String password, String name) {
		for (String account : new String[] { phone, mail, device }) {
			if (account != null && accounts.containsKey(account)) {
				return null;
			}
		}
		User user = new User();
		user.UserId = UUID.randomUUID().toString();
		user.Password = password;
		user.UserName = name;
		user.Phone = phone;
		user.Mail = mail;
		user.Device = device;
		for (String account : new String[] { phone, mail, device }) {
			if (account != null) {
				accounts.put(account, user);
			}
		}
		return user;
	}

	/** Makes phone the user's phone account (replacing its old one); false if another user holds it. */
	public synchronized boolean bindPhone(User user, String phone) {
		if (!rebind(user, user.Phone, phone)) {
			return false;
		}
		user.Phone = phone;
		return true;
	}

	/** Makes mail the user's mail account (replacing its old one); false if another user holds it. */
	public synchronized boolean bindMail(User user, String mail) {
		if (!rebind(user, user.Mail, mail)) {
			return false;
		}
		user.Mail = mail;
		return true;
	}

	private boolean rebind(User user, String old, String account) {
		User holder = accounts.get(account);
		if (holder != null && holder != user) {
			return false;
		}
		if (old != null && !old.equals(account)) {
			accounts.remove(old);
		}
		accounts.put(account, user);
		return true;
	}

	/** Keeps a new 4-digit picture captcha; returns its id. */
	public String newCaptcha() {
		String id = UUID.randomUUID().toString().replace("-", "");
		captchas.put(id, String.format("%04d", RANDOM.nextInt(10000)));
		lastCaptcha = id;
		return id;
	}

	/** For tests, which read the picture as the user would: the code of the last captcha drawn (null once used). */
	public String lastCaptchaCode() {
		String id = lastCaptcha;
		return id == null ? null : captchas.get(id);
	}

	/** The SMS code for the phone: the one already sent and unused, else a new 6-digit one. */
	public String sendSms(String phone) {
		return smsCodes.computeIfAbsent(phone, p -> String.format("%06d", RANDOM.nextInt(1000000)));
	}

	/** For tests only (billing): the user's next gold payment goes through; without this call none does. */
	public void nextPaymentMade(String userId) {
		paymentsMade.add(userId);
	}

	/** For tests, which play the phone: the code last sent to it (null once used). */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Whether code is the one sent to the phone; a right code is used up. */
	public boolean useSms(String phone, String code) {
		return phone != null && code != null && smsCodes.remove(phone, code);
	}

	public User sessionUser(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** Opens a session for the user: the login reply with its ContextDTO, named by the account that logged in. */
	public JsonObject login(User user, String account) {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user);
		JsonObject context = new JsonObject();
		context.addProperty("UserId", user.UserId);
		context.addProperty("UserName", account);
		context.addProperty("SessionId", sessionId);
		JsonObject reply = reply(true, "登录成功");
		reply.addProperty("UserId", user.UserId);
		reply.add("ContextDTO", context);
		return reply;
	}

	/** Ends every session of the user, as a login elsewhere or a password change does. */
	public void endSessions(User user) {
		sessions.values().removeIf(u -> u == user);
	}

	public static JsonObject reply(boolean success, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("IsSuccess", success);
		reply.addProperty("Message", message);
		reply.addProperty("StatusCode", success ? "200" : "400");
		return reply;
	}

}
