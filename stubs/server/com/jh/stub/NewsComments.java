/* Stand-in for the news comments (News CommentManagerSV SendComment, DeleteComment; CommentQuerySV QueryAppNewsCommentsNew, QueryAppUserCommentsExReplayNew): first-level comments on the news that News holds, their replies in threads, and each user's own comments. */
package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewsComments {

	static final String MANAGER = "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/";
	static final String QUERY = "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/";
	/** The empty id: no parent (a first-level comment), and the id of a comment refused because what it answers is gone. */
	static final String NO_ID = "00000000-0000-0000-0000-000000000000";

	/** A comment: ParentId the comment it answers, GrandpaId the first-level comment of its thread (both NO_ID for a first-level one). */
	public static class Comment {
		public String CommentId;
		public String NewsId;
		public String UserId;
		public String Content;
		public String Location;
		public String GeographicInformation;
		public String ParentId;
		public String GrandpaId;
		public long CommentTime;
	}

	static Comment comment(State state, String commentId) {
		for (Comment comment : state.newsComments) {
			if (comment.CommentId.equalsIgnoreCase(String.valueOf(commentId))) {
				return comment;
			}
		}
		return null;
	}

	/** All comments on the news item, replies included. */
	static int count(State state, String newsId) {
		int count = 0;
		for (Comment comment : state.newsComments) {
			if (comment.NewsId.equals(newsId)) {
				count++;
			}
		}
		return count;
	}

	static void register(PlatformServer server) {
		State state = server.state;
		List<Comment> comments = state.newsComments;
		// a first-level comment (parentId NO_ID) or a reply (parentId the thread's first comment,
		// commentId the comment answered); NO_ID as CommentId when the news or the comment answered is gone
		server.secured(MANAGER + "SendComment", request -> {
			JsonObject body = request.json();
			String content = News.str(body, "content");
			if (content == null || content.trim().isEmpty()) {
				JsonObject answer = new JsonObject();
				answer.addProperty("Result", false);
				answer.addProperty("Error", "评论内容为空");
				return answer;
			}
			News.Item item = state.news.item(News.str(body, "newId"));
			String answered = News.str(body, "commentId");
			String thread = News.str(body, "parentId");
			Comment comment = new Comment();
			boolean answers = answered != null && !answered.isEmpty() && !NO_ID.equals(answered);
			boolean inThread = thread != null && !thread.isEmpty() && !NO_ID.equals(thread);
			synchronized (comments) {
				Comment parent = answers ? comment(state, answered) : null;
				Comment first = inThread ? comment(state, thread) : null;
				if (!inThread && parent != null) {
					first = NO_ID.equals(parent.GrandpaId) ? parent : comment(state, parent.GrandpaId);
				}
				boolean reply = answers || inThread;
				if (item == null || item.Deleted
						|| reply && (first == null || answers && parent == null || !first.NewsId.equals(item.NewsId))) {
					JsonObject answer = new JsonObject();
					answer.addProperty("CommentId", NO_ID);
					answer.addProperty("Result", false);
					answer.addProperty("Error", item == null || item.Deleted ? News.DELETED : "评论已删除");
					return answer;
				}
				comment.CommentId = UUID.randomUUID().toString();
				comment.NewsId = item.NewsId;
				comment.UserId = request.user.UserId;
				comment.Content = content.trim();
				comment.Location = News.str(body, "location");
				comment.GeographicInformation = News.str(body, "geographicInfo");
				comment.GrandpaId = reply ? first.CommentId : NO_ID;
				comment.ParentId = !reply ? NO_ID : parent != null ? parent.CommentId : first.CommentId;
				comment.CommentTime = News.now();
				comments.add(comment);
			}
			return json(state, comment);
		});
		// commentCount first-level comments, newest first (newold 1: older than datetime, else newer),
		// each with its first replyCount replies in order; CommentCount counts replies too
		server.open(QUERY + "QueryAppNewsCommentsNew", request -> {
			JsonObject body = request.json();
			News.Item item = state.news.item(News.str(body, "newsId"));
			JsonObject answer = new JsonObject();
			if (item == null || item.Deleted) {
				answer.addProperty("Result", false);
				answer.addProperty("Error", News.DELETED);
				return answer;
			}
			long datetime = News.dateOf(body, "datetime");
			boolean older = News.intOf(body, "newold") == 1;
			JsonArray list = new JsonArray();
			for (Comment comment : newestFirst(comments)) {
				if (comment.NewsId.equals(item.NewsId) && NO_ID.equals(comment.GrandpaId)
						&& list.size() < Math.max(1, News.intOf(body, "commentCount"))
						&& (datetime == 0 || (older ? comment.CommentTime < datetime : comment.CommentTime > datetime))) {
					JsonObject json = json(state, comment);
					JsonArray replies = new JsonArray();
					int total = 0;
					for (Comment reply : comments) {
						if (reply.GrandpaId.equals(comment.CommentId) && total++ < Math.max(0, News.intOf(body, "replyCount"))) {
							replies.add(json(state, reply));
						}
					}
					json.add("ReplyComments", replies);
					json.addProperty("ReplyCount", total);
					list.add(json);
				}
			}
			answer.addProperty("Result", true);
			answer.addProperty("Error", "");
			answer.addProperty("CommentCount", count(state, item.NewsId));
			answer.add("NewsInfoDTOs", list);
			return answer;
		});
		// the user's own comments and replies, newest first (newold 1: older than datetime, else newer),
		// each with the replies that answer it; ParentCommentDTOs are the comments the user's ones answer
		server.secured(QUERY + "QueryAppUserCommentsExReplayNew", request -> {
			JsonObject body = request.json();
			String userId = body.has("userId") ? News.str(body, "userId") : request.user.UserId;
			long datetime = News.dateOf(body, "datetime");
			boolean older = News.intOf(body, "newold") == 1;
			JsonArray list = new JsonArray();
			JsonArray parents = new JsonArray();
			int total = 0;
			for (Comment comment : newestFirst(comments)) {
				if (!comment.UserId.equals(userId)) {
					continue;
				}
				total++;
				if (list.size() < Math.max(1, News.intOf(body, "fetchCount"))
						&& (datetime == 0 || (older ? comment.CommentTime < datetime : comment.CommentTime > datetime))) {
					JsonObject json = json(state, comment);
					JsonArray replies = new JsonArray();
					for (Comment reply : comments) {
						if (reply.ParentId.equals(comment.CommentId)) {
							replies.add(json(state, reply));
						}
					}
					json.add("ReplyComments", replies);
					json.addProperty("ReplyCount", replies.size());
					list.add(json);
					Comment parent = NO_ID.equals(comment.ParentId) ? null : comment(state, comment.ParentId);
					if (parent != null) {
						parents.add(json(state, parent));
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("Result", true);
			answer.addProperty("Error", "");
			answer.addProperty("CommentCount", total);
			answer.add("NewsInfoDTOs", list);
			answer.add("ParentCommentDTOs", parents);
			return answer;
		});
		// only its author deletes a comment; a first-level one goes with its thread
		server.secured(MANAGER + "DeleteComment", request -> {
			synchronized (comments) {
				Comment comment = comment(state, News.str(request.json(), "commentId"));
				if (comment == null || !comment.UserId.equals(request.user.UserId)) {
					return false;
				}
				comments.removeIf(c -> c == comment || c.GrandpaId.equals(comment.CommentId));
			}
			return true;
		});
	}

	private static List<Comment> newestFirst(List<Comment> comments) {
		List<Comment> list = new ArrayList<>(comments);
		java.util.Collections.reverse(list);
		return list;
	}

	/** A comment as ReturnCommentDTO, with its author's news nickname and photo as they are now. */
	static JsonObject json(State state, Comment comment) {
		JsonObject json = new JsonObject();
		json.addProperty("CommentId", comment.CommentId);
		json.addProperty("NewsId", comment.NewsId);
		News.Item item = state.news.item(comment.NewsId);
		json.addProperty("NewsTitle", item == null ? "" : item.Title);
		json.addProperty("UserId", comment.UserId);
		NewsUsers.Profile profile = NewsUsers.profile(state, comment.UserId);
		json.addProperty("UserName", profile.UserName);
		json.addProperty("UserPhoto", profile.Photo);
		json.addProperty("Content", comment.Content);
		json.addProperty("CommentTime", News.date(comment.CommentTime));
		json.addProperty("Location", comment.Location);
		json.addProperty("GeographicInformation", comment.GeographicInformation);
		json.addProperty("ParentId", comment.ParentId);
		json.addProperty("GrandpaId", comment.GrandpaId);
		json.add("ReplyComments", new JsonArray());
		json.addProperty("ReplyCount", 0);
		json.addProperty("Result", true);
		return json;
	}
}
