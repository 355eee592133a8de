/*
 * The stand-in platform's state, in memory: accounts, sessions and what clients have posted.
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {

	public static class User {
		public String UserId;
		public String Account;
		public String Password;
		public String UserName;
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

	public final Map<String, User> accounts = new ConcurrentHashMap<>();
	public final Map<String, User> sessions = new ConcurrentHashMap<>();
	public Frequency frequency;
	public final Map<String, App> apps = new ConcurrentHashMap<>();
	/** Behaviour rows posted by clients, per endpoint, as the decoded JSON. */
	public final Map<String, List<String>> behaviour = new ConcurrentHashMap<>();
	public final List<Feedback.Item> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Files of the file server by their fileURL. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private static final Gson GSON = new Gson();
	static final Path DATA = Paths.get("stubs", "server", "data");

	public static State seeded() throws IOException {
		State state = new State();
		for (User user : GSON.fromJson(read("users.json"), User[].class)) {
			state.accounts.put(user.Account, user);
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
		return state;
	}

	static String read(String file) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
	}

	public User sessionUser(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** Opens a session for the user: the login reply with its ContextDTO. */
	public JsonObject login(User user) {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user);
		JsonObject context = new JsonObject();
		context.addProperty("UserId", user.UserId);
		context.addProperty("UserName", user.UserName);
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
