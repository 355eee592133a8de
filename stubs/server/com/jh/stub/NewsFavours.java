/* Stand-in for praises (News AppNews2SV AddPraises, RemovePraises, QueryPraises) and favourites (FavoritesManagerSV AddAppFavorite, RemoveAppFavorite; FavoritesQuerySV QueryFavorite, GetAppFavorites, QueryFavoriteCount) of the news that News holds, per user. */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsFavours {

	static final String MANAGER = "/Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/";
	static final String QUERY = "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/";

	/** A news item a user added to favourites, and when. */
	public static class Favourite {
		public String NewsId;
		public String UserId;
		public long FavoriteDate;
	}

	static int praises(State state, String newsId) {
		int count = 0;
		for (String praise : state.newsPraises) {
			if (praise.startsWith(newsId + "|")) {
				count++;
			}
		}
		return count;
	}

	static int favourites(State state, String newsId) {
		int count = 0;
		for (Favourite favourite : state.newsFavourites) {
			if (favourite.NewsId.equals(newsId)) {
				count++;
			}
		}
		return count;
	}

	/** A news item as ReturnNewsDTO, with its praises, favourites and comments counted. */
	static JsonObject news(State state, News.Item item) {
		JsonObject json = News.news(state.news, item);
		json.addProperty("PraisesCount", praises(state, item.NewsId));
		json.addProperty("FavoriteCount", favourites(state, item.NewsId));
		json.addProperty("CommentCount", NewsComments.count(state, item.NewsId));
		return json;
	}

	private static Favourite favourite(State state, String userId, String newsId) {
		for (Favourite favourite : state.newsFavourites) {
			if (favourite.UserId.equals(userId) && favourite.NewsId.equalsIgnoreCase(String.valueOf(newsId))) {
				return favourite;
			}
		}
		return null;
	}

	static void register(PlatformServer server) {
		State state = server.state;
		News.Store store = state.news;
		// the signed-in user praises a news item once; Message is the item's praise count
		server.secured(NewsUsers.NEWS2 + "AddPraises", request -> {
			String newsId = News.str(request.json(), "newsId");
			News.Item item = store.item(newsId);
			if (item == null || item.Deleted) {
				return praiseReply(false, News.DELETED);
			}
			if (!state.newsPraises.add(item.NewsId + "|" + request.user.UserId)) {
				return praiseReply(false, "已经赞过");
			}
			return praiseReply(true, String.valueOf(praises(state, item.NewsId)));
		});
		server.secured(NewsUsers.NEWS2 + "RemovePraises", request -> {
			News.Item item = store.item(News.str(request.json(), "newsId"));
			if (item == null || !state.newsPraises.remove(item.NewsId + "|" + request.user.UserId)) {
				return praiseReply(false, "没有赞过");
			}
			return praiseReply(true, String.valueOf(praises(state, item.NewsId)));
		});
		// Data: whether the user (userId, else the signed-in one) praised the item
		server.secured(NewsUsers.NEWS2 + "QueryPraises", request -> {
			JsonObject body = request.json();
			News.Item item = store.item(News.str(body, "newsId"));
			String userId = body.has("userId") ? News.str(body, "userId") : request.user.UserId;
			JsonObject answer = praiseReply(true, "");
			answer.addProperty("Data", item != null && state.newsPraises.contains(item.NewsId + "|" + userId));
			return answer;
		});
		// Message is the time it was added, as yyyy.MM.dd HH:mm:ss:SSS
		server.secured(MANAGER + "AddAppFavorite", request -> {
			News.Item item = store.item(News.str(request.json(), "newsId"));
			if (item == null || item.Deleted) {
				return State.reply(false, News.DELETED);
			}
			Favourite favourite = new Favourite();
			synchronized (state.newsFavourites) {
				if (favourite(state, request.user.UserId, item.NewsId) != null) {
					return State.reply(false, "已经收藏");
				}
				favourite.NewsId = item.NewsId;
				favourite.UserId = request.user.UserId;
				favourite.FavoriteDate = News.now();
				state.newsFavourites.add(favourite);
			}
			return State.reply(true, new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS").format(new Date(favourite.FavoriteDate)));
		});
		server.secured(MANAGER + "RemoveAppFavorite", request -> {
			synchronized (state.newsFavourites) {
				Favourite favourite = favourite(state, request.user.UserId, News.str(request.json(), "newsId"));
				if (favourite == null) {
					return State.reply(false, "没有收藏");
				}
				state.newsFavourites.remove(favourite);
			}
			return State.reply(true, "");
		});
		server.secured(QUERY + "QueryFavorite", request ->
				favourite(state, request.user.UserId, News.str(request.json(), "newsId")) != null);
		// fetchCount favourites, last added first: newold 1 those added before datetime, else after it
		server.secured(QUERY + "GetAppFavorites", request -> {
			JsonObject body = request.json();
			String userId = body.has("userId") ? News.str(body, "userId") : request.user.UserId;
			long datetime = News.dateOf(body, "datetime");
			boolean older = News.intOf(body, "newold") == 1;
			List<Favourite> mine = mine(state, userId);
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			int today = 0;
			JsonArray list = new JsonArray();
			for (Favourite favourite : mine) {
				if (favourite.FavoriteDate >= midnight.getTimeInMillis()) {
					today++;
				}
				if (list.size() < Math.max(1, News.intOf(body, "fetchCount"))
						&& (datetime == 0 || (older ? favourite.FavoriteDate < datetime : favourite.FavoriteDate > datetime))) {
					JsonObject news = news(state, store.item(favourite.NewsId));
					news.addProperty("FavoriteDate", News.date(favourite.FavoriteDate));
					list.add(news);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("Result", true);
			answer.addProperty("TotalCount", mine.size());
			answer.addProperty("TodayCount", today);
			answer.add("NewsInfoDTOs", list);
			return answer;
		});
		server.secured(QUERY + "QueryFavoriteCount", request -> {
			JsonObject body = request.json();
			JsonObject answer = new JsonObject();
			answer.addProperty("IsSuccess", true);
			answer.addProperty("Data", mine(state, body.has("userId") ? News.str(body, "userId") : request.user.UserId).size());
			return answer;
		});
	}

	/** The user's favourites, last added first. */
	private static List<Favourite> mine(State state, String userId) {
		List<Favourite> mine = new ArrayList<>();
		for (Favourite favourite : state.newsFavourites) {
			if (favourite.UserId.equals(userId)) {
				mine.add(0, favourite);
			}
		}
		return mine;
	}

	private static JsonObject praiseReply(boolean success, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", success);
		answer.addProperty("Message", message);
		answer.addProperty("Code", success ? 0 : 1);
		return answer;
	}
}
