/* Stand-in for the news services (News AppNews2/3/4SV and the Newsbrowse pages) with the app look-ups the news start makes (APP AppManagerSV/BP) and the user groups of SNS: an app's first- and second-level parts, its news, atlases and hot news, user groups, and pay-to-read, where MultiPayeeTrade is billing and refuses unless a test has granted the payment. */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class News {

	static final String NEWS3 = "/Pelmedor.AMP.News.SV.AppNews3SV.svc/";
	static final String NEWS4 = "/Pelmedor.AMP.News.SV.AppNews4SV.svc/";
	static final String APP_SV = "/Pelmedor.AMP.App.SV.AppManagerSV.svc/";
	static final String APP_BP = "/Pelmedor.AMP.App.BP.AppManagerBP.svc/";
	static final String DELETED = "文章已删除";
	static final long MINUTE = 60 * 1000L;

	/** A first-level part; with Groups it shows only to members of one of them. */
	public static class FirstPart {
		public String PartId;
		public String PartName;
		public int OrderStatus;
		public int Order;
		public String BgColor;
		public String Icon;
		public String Image;
		public String WordColor;
		public int PartStyle;
		public List<String> Groups;
	}

	/** A second-level part under a first-level one (ParentId). */
	public static class Part {
		public String PartId;
		public String ParentId;
		public String PartName;
		public int Order;
		public int OrderStatus;
	}

	public static class Photo {
		public String Desc;
		public String PhotoAdress;
	}

	public static class GroupPrice {
		public String GroupId;
		public long Gold;
	}

	/** A news item (NewsState 2: an atlas of Photos); Age is minutes before the server started. */
	public static class Item {
		public String NewsId;
		public String PartId;
		public String Title;
		public String Content;
		public String Body;
		public String Photo;
		public List<String> Images;
		public List<Photo> Photos;
		public int Age;
		public int OnTop;
		public boolean Hot;
		public int NewsState;
		public int PublishMethod;
		public List<GroupPrice> AuthorityGroup;
		public List<GroupPrice> Gold;
		public int ViewCount;
		public long CreatedDate;
		public long ModifiedOn;
		public boolean Deleted;
		/** Who wrote it (NewsUsers' authors), and the tags it is filed under. */
		public String AuthorId;
		public List<String> Tags;
	}

	/** The app's news as the server holds it. */
	public static class Store {
		public String AppId;
		public String PaperName;
		public String CreatorId;
		public String Background;
		public String Icon;
		public String StartImage;
		public int FaceStyle;
		public Map<String, List<String>> Groups = new ConcurrentHashMap<>();
		public List<FirstPart> FirstParts = new ArrayList<>();
		public List<Part> Parts = new ArrayList<>();
		public List<Item> News = new ArrayList<>();
		/** Reads paid, as "userId|newsId", and the users whose next payment a test let through. */
		final Set<String> paid = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		final Set<String> payable = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

		/** For tests only: the user's next MultiPayeeTrade succeeds (billing refuses otherwise). */
		public void nextPaymentSucceeds(String userId) {
			payable.add(userId);
		}

		public synchronized Item item(String newsId) {
			for (Item item : News) {
				if (item.NewsId.equalsIgnoreCase(newsId)) {
					return item;
				}
			}
			return null;
		}

		/** Edits a news item's title now, as an editor would. */
		public synchronized void edit(String newsId, String title) {
			Item item = item(newsId);
			item.Title = title;
			item.ModifiedOn = System.currentTimeMillis();
		}

		/** Deletes a news item now, as an editor would. */
		public synchronized void delete(String newsId) {
			Item item = item(newsId);
			item.Deleted = true;
			item.ModifiedOn = System.currentTimeMillis();
		}

		/** Publishes a new news item in the part now. */
		public synchronized Item publish(String partId, String title) {
			Item item = new Item();
			item.NewsId = java.util.UUID.randomUUID().toString();
			item.PartId = partId;
			item.Title = title;
			item.Content = title;
			item.Body = "<p>" + title + "</p>";
			item.CreatedDate = item.ModifiedOn = System.currentTimeMillis();
			News.add(item);
			return item;
		}
	}

	static void seed(State state) throws IOException {
		Store store = new Gson().fromJson(State.read("news.json"), Store.class);
		long now = System.currentTimeMillis();
		for (Item item : store.News) {
			item.CreatedDate = item.ModifiedOn = now - item.Age * MINUTE;
			// the file server holds the news' pictures (the page's images, the photo a share sends) and the atlases' photos
			Organisation.holdPicture(state, item.Photo, 0x5D8AA8);
			for (String image : item.Images == null ? new ArrayList<String>() : item.Images) {
				Organisation.holdPicture(state, image, 0x5D8AA8);
			}
			for (Photo photo : item.Photos == null ? new ArrayList<Photo>() : item.Photos) {
				Organisation.holdPicture(state, photo.PhotoAdress, 0x6A8E3C);
			}
		}
		state.news = store;
	}

	static void register(PlatformServer server) {
		final Store store = server.state.news;
		server.open(NEWS3 + "QueryFirstPartsAll", request -> {
			JsonObject body = request.json();
			Set<String> groups = new HashSet<>();
			if (intOf(body, "accountType") == 1 && body.has("groupIds") && body.get("groupIds").isJsonArray()) {
				for (JsonElement id : body.getAsJsonArray("groupIds")) {
					groups.add(id.getAsString());
				}
			}
			JsonArray list = new JsonArray();
			for (FirstPart part : sorted(store.FirstParts)) {
				if (part.Groups == null || !Collections.disjoint(part.Groups, groups)) {
					JsonObject json = new Gson().toJsonTree(part).getAsJsonObject();
					json.remove("Groups");
					list.add(json);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("Data", list);
			return answer;
		});
		PlatformServer.Endpoint firstPage = request -> firstPage(store, str(request.json(), "parentId"));
		server.open(NEWS3 + "QueryFirstPage", firstPage);
		server.open(NEWS3 + "QueryFirstCarPage", firstPage);
		PlatformServer.Endpoint partNews = request -> partNews(store, request.json());
		server.open(NEWS3 + "QueryPartsNew", partNews);
		server.open(NEWS3 + "QueryPartsCarNews", partNews);
		// what was edited or deleted in the part since the client's last modification time
		server.open("/Pelmedor.AMP.News.SV.AppNews2SV.svc/GetSyncData", request -> {
			JsonObject body = request.json();
			long since = dateOf(body, "modifyTime");
			long created = body.has("createTime") && !body.get("createTime").isJsonNull() ? dateOf(body, "createTime") : Long.MAX_VALUE;
			JsonArray data = new JsonArray();
			synchronized (store) {
				for (Item item : store.News) {
					if (item.PartId.equals(str(body, "partId")) && item.ModifiedOn > since && item.CreatedDate <= created
							&& item.ModifiedOn > item.CreatedDate) {
						data.add(news(store, item));
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("Data", data);
			return answer;
		});
		// the page of a news item; addCount=1 counts a view, needImage=0 leaves the pictures out
		server.open("/Newsbrowse/GetNews", request -> {
			Item item = store.item(request.param("id"));
			if (item == null || item.Deleted) {
				return DELETED;
			}
			if ("1".equals(request.param("addCount"))) {
				synchronized (store) {
					item.ViewCount++;
				}
			}
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(item.Title)
					.append("</title></head><body><h1>").append(item.Title).append("</h1><div class=\"content\">")
					.append(item.Body);
			if (!"0".equals(request.param("needImage")) && item.Images != null) {
				for (String image : item.Images) {
					page.append("<img src=\"").append(image).append("\" data-src=\"").append(image).append("\"/>");
				}
			}
			page.append("</div>");
			// the tags link to the tag search through the page's "tag" bridge
			for (String tag : item.Tags == null ? new ArrayList<String>() : item.Tags) {
				page.append("<a class=\"tag\" href=\"javascript:tag.click('").append(tag).append("')\">").append(tag).append("</a>");
			}
			return page.append("</body></html>").toString();
		});
		// the other news of the same part, newest first
		server.open(NEWS3 + "QueryRecommendByNewsId", request -> {
			JsonArray data = new JsonArray();
			for (Item other : others(store, str(request.json(), "newsId"), 5)) {
				JsonObject json = new JsonObject();
				json.addProperty("NewsId", other.NewsId);
				json.addProperty("Title", other.Title);
				json.addProperty("PhotoAdress", other.Photo);
				json.addProperty("CreatedDate", date(other.CreatedDate));
				data.add(json);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("IsSuccess", true);
			answer.add("Data", data);
			return answer;
		});
		// an atlas: its photos, and four other atlases of its part to read next
		server.open(NEWS3 + "QueryRecommends", request -> {
			String newsId = str(request.json(), "newsId");
			Item item = store.item(newsId);
			JsonObject answer = new JsonObject();
			if (item == null || item.Deleted) {
				answer.addProperty("IsSuccess", false);
				answer.addProperty("Message", DELETED);
				return answer;
			}
			JsonObject bean = new JsonObject();
			bean.add("PhotosList", new Gson().toJsonTree(item.Photos == null ? new ArrayList<Photo>() : item.Photos));
			JsonArray next = new JsonArray();
			for (Item other : others(store, newsId, 4)) {
				next.add(news(store, other));
			}
			bean.add("NewsList", next);
			JsonArray data = new JsonArray();
			data.add(bean);
			answer.addProperty("IsSuccess", true);
			answer.add("Data", data);
			return answer;
		});
		// whether the app has been taken off the shelves
		server.open(NEWS3 + "CheckApp", request -> {
			State.App app = server.state.apps.get(str(request.json(), "appId"));
			JsonObject answer = new JsonObject();
			answer.addProperty("IsSuccess", app != null && app.IsValidApp == 0);
			return answer;
		});
		PlatformServer.Endpoint background = request -> data("Data", own(store, request) ? store.Background : null);
		server.open(APP_SV + "GetNewAppBackgroundImage", background);
		server.open(APP_SV + "GetAppBackgroundImage", background);
		server.open(APP_SV + "GetNewAppById", request -> data("Icon", own(store, request) ? store.Icon : null));
		server.open(APP_BP + "GetAppPackFaceStartImg", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("FaceStyle", store.FaceStyle);
			answer.addProperty("StartPageUrl", store.StartImage);
			answer.addProperty("StatusCode", "200");
			return answer;
		});
		// the payee of paid news: who created the app
		server.open(APP_BP + "GetAppById", request -> data("OwnerId", own(store, request) ? store.CreatorId : null));
		server.secured("/Pelmedor.AMP.SNS.SV.AppGroupUserQuerySV.svc/GetGroupsOfUser", request -> {
			JsonArray content = new JsonArray();
			List<String> groups = store.Groups.get(request.user.UserId);
			if (groups != null) {
				for (String id : groups) {
					JsonObject group = new JsonObject();
					group.addProperty("Id", id);
					content.add(group);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("Content", content);
			return answer;
		});
		// the groups that may read a news item and what each pays
		server.open(NEWS4 + "QueryNewsLimitStatus", request -> {
			Item item = store.item(str(request.json(), "newsId"));
			if (item == null) {
				throw new PlatformServer.NotFound(str(request.json(), "newsId"));
			}
			JsonObject limit = new JsonObject();
			limit.addProperty("AuthorityGroup", item.AuthorityGroup == null ? null : new Gson().toJson(item.AuthorityGroup));
			limit.addProperty("Gold", item.Gold == null ? null : new Gson().toJson(item.Gold));
			JsonObject answer = new JsonObject();
			answer.add("Data", limit);
			return answer;
		});
		// "paid": only once MultiPayeeTrade has taken the user's payment for this news
		server.secured(NEWS4 + "QueryReadNews", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("Data", store.paid.contains(request.user.UserId + "|" + str(request.json(), "newsId")));
			return answer;
		});
		// billing: refused (balance insufficient) unless a test granted this user's next payment; the gold pay password first, and too little gold (GoldLess) moves nothing
		server.secured(NEWS4 + "MultiPayeeTrade", request -> {
			JsonObject body = request.json();
			Item item = store.item(str(body, "newsId"));
			String key = request.user.UserId + "|" + str(body, "newsId");
			int code;
			if (item == null || item.Deleted) {
				code = 100;
			} else if (item.Gold == null || !request.user.UserId.equals(str(body, "payorId"))
					|| !store.CreatorId.equals(str(body, "payees"))) {
				code = -1;
			} else if (store.paid.contains(key)) {
				code = 103;
			} else if (!String.valueOf(str(body, "goldPwd")).equals(Gold.wallet(server.state, request.user.UserId).Password)) {
				code = 101;
			} else if (price(store, item, request.user.UserId) > Gold.wallet(server.state, request.user.UserId).Balance) {
				code = 102;
			} else if (store.payable.remove(request.user.UserId)) {
				store.paid.add(key);
				// the payment moves the price of the reader's group from the reader to the app's owner
				long price = price(store, item, request.user.UserId);
				Gold.wallet(server.state, request.user.UserId).Balance -= price;
				Gold.wallet(server.state, store.CreatorId).Balance += price;
				code = 0;
			} else {
				code = 1;
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("Code", code);
			return answer;
		});
		server.secured(NEWS4 + "SendReadNews", request -> State.reply(true, "ok"));
	}

	/** The price of the news item for the reader's group (0 outside its groups). */
	private static long price(Store store, Item item, String userId) {
		List<String> groups = store.Groups.get(userId);
		for (GroupPrice price : item.Gold) {
			if (groups != null && groups.contains(price.GroupId)) {
				return price.Gold;
			}
		}
		return 0;
	}

	/** The first page of a first-level part: its second-level parts, each with hot news and its newest news. */
	private static JsonObject firstPage(Store store, String parentId) {
		JsonArray parts = new JsonArray();
		long modified = 0;
		synchronized (store) {
			for (Part part : sorted(store.Parts)) {
				if (!part.ParentId.equals(parentId)) {
					continue;
				}
				JsonObject json = new Gson().toJsonTree(part).getAsJsonObject();
				JsonArray hot = new JsonArray();
				JsonArray news = new JsonArray();
				for (Item item : newest(store, part.PartId, Long.MAX_VALUE, 20)) {
					if (item.Hot) {
						hot.add(hotSpot(store, item));
					}
					news.add(news(store, item));
					modified = Math.max(modified, item.ModifiedOn);
				}
				json.add("HotSpot", hot);
				json.add("DefaultNews", news);
				parts.add(json);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("PaperId", parentId);
		answer.addProperty("PaperName", store.PaperName);
		answer.add("PartList", parts);
		answer.addProperty("ModifyTime", date(modified));
		return answer;
	}

	/** More news of a part: newold 1 those older than datetime, else the newest. */
	private static JsonObject partNews(Store store, JsonObject query) {
		String partId = str(query, "partId");
		int count = Math.max(1, intOf(query, "count"));
		long before = intOf(query, "newold") == 1 && query.has("datetime") && !query.get("datetime").isJsonNull()
				? dateOf(query, "datetime") : Long.MAX_VALUE;
		JsonArray news = new JsonArray();
		JsonArray hot = new JsonArray();
		long modified = 0;
		int total = 0;
		synchronized (store) {
			for (Item item : newest(store, partId, before, count)) {
				news.add(news(store, item));
				if (item.Hot) {
					hot.add(hotSpot(store, item));
				}
			}
			for (Item item : store.News) {
				if (item.PartId.equals(partId) && !item.Deleted) {
					total++;
					modified = Math.max(modified, item.ModifiedOn);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("Result", true);
		answer.addProperty("NewsCount", total);
		answer.addProperty("Modifytime", date(modified));
		answer.add("HotSpot", hot);
		answer.add("NewsInfoDTOs", news);
		answer.add("EditParts", new JsonArray());
		return answer;
	}

	private static List<Item> newest(Store store, String partId, long before, int count) {
		List<Item> items = new ArrayList<>();
		for (Item item : store.News) {
			if (item.PartId.equals(partId) && !item.Deleted && item.CreatedDate < before) {
				items.add(item);
			}
		}
		items.sort((a, b) -> Long.compare(b.CreatedDate, a.CreatedDate));
		return items.subList(0, Math.min(count, items.size()));
	}

	private static List<Item> others(Store store, String newsId, int count) {
		Item item = store.item(newsId);
		List<Item> others = new ArrayList<>();
		if (item != null) {
			synchronized (store) {
				for (Item other : newest(store, item.PartId, Long.MAX_VALUE, Integer.MAX_VALUE)) {
					if (other != item && others.size() < count) {
						others.add(other);
					}
				}
			}
		}
		return others;
	}

	/** A news item in the shape of the app's ReturnNewsDTO. */
	static JsonObject news(Store store, Item item) {
		JsonObject json = new JsonObject();
		json.addProperty("NewsId", item.NewsId);
		json.addProperty("Title", item.Title);
		json.addProperty("Content", item.Content);
		json.addProperty("NewsPhoto", item.Photo);
		json.addProperty("NewsUrl", "http://127.0.0.1:8380/Newsbrowse/GetNews?id=" + item.NewsId);
		json.addProperty("CreatedDate", date(item.CreatedDate));
		json.addProperty("ModifiedOn", date(item.ModifiedOn));
		json.addProperty("ViewCount", item.ViewCount);
		json.addProperty("OnTop", item.OnTop);
		json.addProperty("NewsState", item.NewsState);
		json.addProperty("PublishMethod", item.PublishMethod);
		json.addProperty("PaperName", store.PaperName);
		json.addProperty("AuthorityGroup", item.AuthorityGroup == null ? null : new Gson().toJson(item.AuthorityGroup));
		json.addProperty("Gold", item.Gold == null ? null : new Gson().toJson(item.Gold));
		if (item.Photos != null && !item.Photos.isEmpty()) {
			json.addProperty("PicCount", item.Photos.size());
			JsonObject cover = new JsonObject();
			cover.addProperty("PhotoAdress", item.Photos.get(0).PhotoAdress);
			cover.addProperty("Desc", item.Photos.get(0).Desc);
			cover.addProperty("PhotoCount", item.Photos.size());
			json.add("Photos", cover);
		}
		if (item.Deleted) {
			json.addProperty("Error", DELETED);
		}
		return json;
	}

	private static JsonObject hotSpot(Store store, Item item) {
		JsonObject json = new JsonObject();
		json.addProperty("NewsId", item.NewsId);
		json.addProperty("NewsTitle", item.Title);
		json.addProperty("HotSpotPhoto", item.Photo);
		json.addProperty("ADId", "00000000-0000-0000-0000-000000000000");
		json.addProperty("AuthorityGroup", item.AuthorityGroup == null ? null : new Gson().toJson(item.AuthorityGroup));
		json.addProperty("Gold", item.Gold == null ? null : new Gson().toJson(item.Gold));
		return json;
	}

	private static <T> List<T> sorted(List<T> list) {
		List<T> copy = new ArrayList<>(list);
		copy.sort((a, b) -> Integer.compare(order(a), order(b)));
		return copy;
	}

	private static int order(Object part) {
		return part instanceof Part ? ((Part) part).Order : ((FirstPart) part).Order;
	}

	/** Whether the request asks about the app this store holds. */
	private static boolean own(Store store, PlatformServer.Request request) {
		return store.AppId.equalsIgnoreCase(str(request.json(), "appId"));
	}

	private static JsonObject data(String name, String value) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", value != null);
		answer.addProperty(name, value);
		return answer;
	}

	private static long last;

	/** Now, and later than any time handed out before, so that what is posted in one millisecond still pages apart. */
	static synchronized long now() {
		last = Math.max(System.currentTimeMillis(), last + 1);
		return last;
	}

	/** A date as the app's services write it. */
	static String date(long time) {
		return "/Date(" + time + "+0800)/";
	}

	private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	static long dateOf(JsonObject object, String name) {
		String text = str(object, name);
		if (text == null) {
			return 0;
		}
		Matcher matcher = DATE.matcher(text);
		return matcher.matches() ? Long.parseLong(matcher.group(1)) : 0;
	}

	static int intOf(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
	}

	static String str(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}
}
