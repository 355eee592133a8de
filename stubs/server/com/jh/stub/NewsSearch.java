/* Stand-in for the news searches over the news that News holds: by key (News AppNewsSV/IAppNews/SearchNewsInfos, in pages), by tag (AppNews4SV/QueryNewsByTag, by date), and a news item's kind (AppNews3SV/QueryPartStatus: 2 an atlas). */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NewsSearch {

	/** The news that are not deleted, newest first. */
	static List<News.Item> newest(News.Store store) {
		List<News.Item> items = new ArrayList<>();
		synchronized (store) {
			for (News.Item item : store.News) {
				if (!item.Deleted) {
					items.add(item);
				}
			}
		}
		items.sort((a, b) -> Long.compare(b.CreatedDate, a.CreatedDate));
		return items;
	}

	static void register(PlatformServer server) {
		State state = server.state;
		News.Store store = state.news;
		// page pageIndex (from 1) of count news whose title or text holds the key, newest first
		server.open("/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/SearchNewsInfos", request -> {
			JsonObject body = request.json();
			String key = News.str(body, "key");
			if (key == null || key.trim().isEmpty()) {
				return list(state, new ArrayList<News.Item>(), 0, "关键字为空");
			}
			key = key.trim().toLowerCase();
			List<News.Item> found = new ArrayList<>();
			for (News.Item item : own(store, body) ? newest(store) : new ArrayList<News.Item>()) {
				if (item.Title.toLowerCase().contains(key)
						|| item.Content != null && item.Content.toLowerCase().contains(key)) {
					found.add(item);
				}
			}
			int count = Math.max(1, News.intOf(body, "count"));
			int from = Math.max(0, News.intOf(body, "pageIndex") - 1) * count;
			return list(state, found.subList(Math.min(from, found.size()), Math.min(from + count, found.size())),
					found.size(), null);
		});
		// count news under the tag, newest first: newold "1" those older than datetime, else the newest
		server.open("/Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsByTag", request -> {
			JsonObject body = request.json();
			String tag = News.str(body, "tagName");
			long datetime = News.dateOf(body, "datetime");
			boolean older = "1".equals(News.str(body, "newold"));
			int total = 0;
			List<News.Item> page = new ArrayList<>();
			for (News.Item item : own(store, body) ? newest(store) : new ArrayList<News.Item>()) {
				if (item.Tags != null && item.Tags.contains(tag)) {
					total++;
					if (page.size() < Math.max(1, News.intOf(body, "count")) && (!older || datetime == 0 || item.CreatedDate < datetime)) {
						page.add(item);
					}
				}
			}
			return list(state, page, total, null);
		});
		// IsSuccess with the item's NewsState in Message (2: an atlas); a deleted or unknown item fails
		server.open(News.NEWS3 + "QueryPartStatus", request -> {
			News.Item item = store.item(News.str(request.json(), "newsid"));
			JsonObject answer = new JsonObject();
			answer.addProperty("IsSuccess", item != null && !item.Deleted);
			answer.addProperty("Message", item == null ? 0 : item.NewsState);
			return answer;
		});
	}

	/** Whether the search is in the app (paperId) whose news the store holds. */
	private static boolean own(News.Store store, JsonObject body) {
		return store.AppId.equalsIgnoreCase(String.valueOf(News.str(body, "paperId")));
	}

	/** The news found as ReturnNewsListDTO. */
	private static JsonObject list(State state, List<News.Item> items, int total, String error) {
		JsonArray list = new JsonArray();
		for (News.Item item : items) {
			list.add(NewsFavours.news(state, item));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("Result", error == null);
		answer.addProperty("Error", error == null ? "" : error);
		answer.addProperty("NewsCount", total);
		answer.add("NewsInfoDTOs", list);
		return answer;
	}
}
