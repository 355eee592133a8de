/* Stand-in for the news side of users (News UserQuerySV/QueryAppUserInfo, UserManagerSV/UpdateUserInfo and SetUserPhotoBase64), the news authors (CBC UserSV/GetUserInfoDTO, News AppNews2SV GetAuthorsByNewsId, QueryPraisesAndFavorites, QueryNewsByAuthorId) and EBC's role-feature check (RoleFeatureBP/HasFeatureNew). */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public class NewsUsers {

	static final String USER_QUERY = "/Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/";
	static final String USER_MANAGER = "/Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/";
	static final String NEWS2 = "/Pelmedor.AMP.News.SV.AppNews2SV.svc/";

	/** What the news service holds of a user: nickname (the account's name until changed), sex ("0"/"1"), signature, photo URL. */
	public static class Profile {
		public String UserId;
		public String UserName;
		public String Photo;
		public String Sex;
		public String Personalized;
		public String LiveCity;
		public String Hometown;
		public String HometownCode;
		public String MissHome;
	}

	/** A news author (a CBC user) as its info page shows it. */
	public static class Author {
		public String UserId;
		public String OrgId;
		public String Name;
		public String Email;
		public String QQ;
		public String Tel;
		public String Gender;
		public String Birthday;
		public String HeadIcon;
		public List<String> WriterTags;
	}

	private static class Feature {
		String OrgId;
		String UserId;
		String FeatureCode;
	}

	private static class Seed {
		List<Author> Authors;
		List<Feature> Features;
	}

	static void seed(State state) throws IOException {
		Seed seed = new Gson().fromJson(State.read("newsusers.json"), Seed.class);
		for (Author author : seed.Authors) {
			state.newsAuthors.put(author.UserId, author);
			Organisation.holdPicture(state, author.HeadIcon, 0x3C6E9F);
		}
		for (Feature feature : seed.Features) {
			state.orgFeatures.add(feature.OrgId + "|" + feature.UserId + "|" + feature.FeatureCode);
		}
	}

	/** The user's news profile, made from the account on first use. */
	static Profile profile(State state, String userId) {
		return state.newsProfiles.computeIfAbsent(userId, id -> {
			Profile profile = new Profile();
			profile.UserId = id;
			State.User user = state.userById(id);
			profile.UserName = user == null ? null : user.UserName;
			return profile;
		});
	}

	static void register(PlatformServer server) {
		State state = server.state;
		News.Store store = state.news;
		// the signed-in user's news info (ReturnUserDTO); no papers are ordered in an app with its own news
		server.secured(USER_QUERY + "QueryAppUserInfo", request -> {
			JsonObject answer = new Gson().toJsonTree(profile(state, request.user.UserId)).getAsJsonObject();
			answer.addProperty("Result", true);
			answer.addProperty("PhoneNumber", request.user.Phone);
			JsonObject papers = new JsonObject();
			papers.addProperty("Result", true);
			papers.add("PaperInfoDTOs", new JsonArray());
			answer.add("PaperInfoList", papers);
			return answer;
		});
		// the user's own info only; the photo is set by SetUserPhotoBase64
		server.secured(USER_MANAGER + "UpdateUserInfo", request -> {
			JsonObject dto = request.json().getAsJsonObject("userInfoDTO");
			String userId = dto == null ? null : News.str(dto, "UserId");
			if (dto == null || userId != null && !userId.equals(request.user.UserId)) {
				return false;
			}
			Profile profile = profile(state, request.user.UserId);
			synchronized (profile) {
				profile.UserName = News.str(dto, "UserName");
				profile.Sex = News.str(dto, "Sex");
				profile.Personalized = News.str(dto, "Personalized");
				profile.LiveCity = News.str(dto, "LiveCity");
				profile.Hometown = News.str(dto, "Hometown");
				profile.HometownCode = News.str(dto, "HometownCode");
				profile.MissHome = News.str(dto, "MissHome");
			}
			return true;
		});
		// the picture goes to the file server; the answer is its URL, which the profile then shows
		server.secured(USER_MANAGER + "SetUserPhotoBase64", request -> {
			String base64 = News.str(request.json(), "userPhoto");
			byte[] picture;
			try {
				picture = base64 == null ? new byte[0] : Base64.getDecoder().decode(base64);
			} catch (IllegalArgumentException e) {
				picture = new byte[0];
			}
			if (picture.length == 0) {
				return JsonNull.INSTANCE;
			}
			boolean png = picture.length > 3 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
			String name = "photo-" + UUID.randomUUID().toString().replace("-", "") + (png ? ".png" : ".jpg");
			state.files.put(name, picture);
			String url = "http://127.0.0.1:" + PlatformServer.PORT + AppUpdate.GET_FILE + "?fileURL=" + name;
			profile(state, request.user.UserId).Photo = url;
			return new JsonPrimitive(url);
		});
		// an author's info page; another user shows only its name and photo, an unknown id nothing
		server.open(SignIn.CBC + "GetUserInfoDTO", request -> {
			String userId = News.str(request.json(), "userId");
			Author author = userId == null ? null : state.newsAuthors.get(userId);
			if (author != null) {
				return author;
			}
			if (userId == null || state.userById(userId) == null) {
				return "";
			}
			JsonObject info = new JsonObject();
			info.addProperty("Name", profile(state, userId).UserName);
			info.addProperty("HeadIcon", profile(state, userId).Photo);
			return info;
		});
		server.open(NEWS2 + "GetAuthorsByNewsId", request -> {
			News.Item item = store.item(News.str(request.json(), "newsId"));
			Author author = item == null || item.Deleted || item.AuthorId == null ? null : state.newsAuthors.get(item.AuthorId);
			if (author == null) {
				return State.reply(false, "没有作者信息");
			}
			JsonObject data = new JsonObject();
			data.addProperty("OrgId", author.OrgId == null ? "" : author.OrgId);
			data.addProperty("UserId", author.UserId);
			JsonObject answer = State.reply(true, "");
			answer.add("Data", data);
			return answer;
		});
		// how often the author's news in the app were praised and added to favourites
		server.open(NEWS2 + "QueryPraisesAndFavorites", request -> {
			int count = 0;
			for (News.Item item : byAuthor(store, request.json())) {
				count += NewsFavours.praises(state, item.NewsId) + NewsFavours.favourites(state, item.NewsId);
			}
			JsonObject answer = State.reply(true, "");
			answer.addProperty("Code", 0);
			answer.addProperty("Data", count);
			return answer;
		});
		// the author's news, newest first: newold 1 those older than datetime, else the newest
		server.open(NEWS2 + "QueryNewsByAuthorId", request -> {
			JsonObject body = request.json();
			List<News.Item> items = byAuthor(store, body);
			long datetime = News.dateOf(body, "datetime");
			JsonArray list = new JsonArray();
			for (News.Item item : items) {
				if (list.size() < Math.max(1, News.intOf(body, "count"))
						&& (News.intOf(body, "newold") != 1 || datetime == 0 || item.CreatedDate < datetime)) {
					list.add(NewsFavours.news(state, item));
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("Result", true);
			data.addProperty("NewsCount", items.size());
			data.add("NewsInfoDTOs", list);
			JsonObject answer = State.reply(true, "");
			answer.addProperty("Code", 0);
			answer.add("Data", data);
			return answer;
		});
		// "true" when the user holds the feature in the organisation
		server.open("/Pelmedor.AMP.EBC.BP.RoleFeatureBP.svc/HasFeatureNew", request -> {
			JsonObject body = request.json();
			return state.orgFeatures.contains(News.str(body, "OrgId") + "|" + News.str(body, "UserId") + "|"
					+ News.str(body, "FeatureCode"));
		});
	}

	/** The news of the app (appId) that the author (userId or authorId) wrote, newest first. */
	private static List<News.Item> byAuthor(News.Store store, JsonObject body) {
		String authorId = body.has("authorId") ? News.str(body, "authorId") : News.str(body, "userId");
		List<News.Item> items = new ArrayList<>();
		if (authorId == null || !store.AppId.equalsIgnoreCase(String.valueOf(News.str(body, "appId")))) {
			return items;
		}
		for (News.Item item : NewsSearch.newest(store)) {
			if (authorId.equals(item.AuthorId)) {
				items.add(item);
			}
		}
		return items;
	}
}
