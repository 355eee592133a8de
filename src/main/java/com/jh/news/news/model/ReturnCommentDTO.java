/*
 * Carries one comment's data, with its keyed fields named by @SerializedName, plus links to parent
 * and reply comments and the poster's looked-up profile. Two instance methods each run one HTTP
 * request on the NewsApplication thread pool, store what comes back in this object's own fields,
 * and then post the caller's Runnable to the given Activity's UI thread. The callback runs whether
 * the request worked or not, so it must read getReturnUserDTO() or isResult() to learn the
 * outcome. A successful delete also lowers the comment total held on the user returned by
 * NewsApplication.getUser_2().
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 评论内容类
 * 
 */
public class ReturnCommentDTO implements Serializable {

	@SerializedName("CommentId")
	private String commentId;
	/**
	 * A fresh instance starts with this fixed id until setNewsId or parsed data replaces it.
	 */
	@SerializedName("NewsId")
	private String newsId = "93a1aa10-137a-481f-b190-22de2f756c58";// 咨询ID
	/**
	 * Title, content and user name default to app string resources read through AppSystem's
	 * context at construction, so building an instance needs that context to be set up.
	 */
	@SerializedName("NewsTitle")
	private String newsTitle = AppSystem.getInstance().getContext().getString(
			R.string.Iamtitle);// 咨询标题
	@SerializedName("UserPhoto")
	private String userPhoto;
	@SerializedName("Content")
	private String content = AppSystem.getInstance().getContext().getString(
			R.string.iam_pinglun);
	@SerializedName("PraisesCount")
	private int praisesCount;
	@SerializedName("UserName")
	private String userName = AppSystem.getInstance().getContext().getString(
			R.string.anno_name);
	/**
	 * Defaults to the moment the object is constructed.
	 */
	@SerializedName("CommentTime")
	private Date commentTime = new Date();
	// 地点
	private String Location;

	private String GrandpaId;

	private String UserId;

	// 一级回复
	private List<ReturnCommentDTO> ReplyComments;
	// 回复总数
	private int ReplyCount;
	// 父评论id
	private String ParentId;

	/**
	 * Filled by queryUserInfo from a pool thread; it stays null until that request returns a body,
	 * and becomes an empty ReturnUserDTO if the request throws NullPointerException.
	 */
	private ReturnUserDTO returnUserDTO;

	/**
	 * 地理位置
	 */
	private String GeographicInformation;
	/**
	 * 评论数量
	 */
	private int CommentCount;

	public static final String TAG = "ReturnCommentDTO";

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getGrandpaId() {
		return GrandpaId;
	}

	public void setGrandpaId(String grandpaId) {
		GrandpaId = grandpaId;
	}

	public List<ReturnCommentDTO> getReplyComments() {
		return ReplyComments;
	}

	public void setReplyComments(List<ReturnCommentDTO> replyComments) {
		ReplyComments = replyComments;
	}

	public int getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	/**
	 * Outcome flag: queryDeleteComment clears it before starting and sets it from the server's
	 * reply, and both query methods set it false when the thread pool rejects their task.
	 */
	@SerializedName("Result")
	private boolean Result;
	@SerializedName("Error")
	private String Error;
	public static final String ERROR_MSG = "error no result";

	public String getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Turns a stored photo path into a full URL: a value not starting with http gets
	 * HttpUtil.URL_IMAGE_BASE prepended, so "u/1.png" becomes URL_IMAGE_BASE + "u/1.png", a value
	 * already starting with http (https included) comes back unchanged, and null stays null.
	 */
	public String getUserPhoto() {
		if (userPhoto != null && !userPhoto.startsWith("http")) {
			return HttpUtil.URL_IMAGE_BASE + userPhoto;
		} else if (userPhoto != null && userPhoto.startsWith("http")) {
			return userPhoto;
		} else {
			return null;
		}
	}

	public int getPraisesCount() {
		return praisesCount;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * Looks up the poster by getUserId() in the background and stores the parsed reply in
	 * returnUserDTO, then runs runnable on context's UI thread; the callback fires only when both
	 * context and runnable are non-null.
	 */
	public void queryUserInfo(final Activity context, final Runnable runnable) {
		Runnable thread = new Runnable() {
			public void run() {
				JHHttpClient wc;
				try {
					wc = ContextDTO.getWebClient();
					JsonObject body = new JsonObject();
					body.addProperty("userId", getUserId());
					String str = "";
					// Sends the user id as a JSON body through requestGzip; a null reply skips
					// parsing and leaves returnUserDTO as it was.
					str = wc.requestGzip(HttpUtil.URL_QUERY_USER_INFO_BY_ID,
							body.toString());
					if (str != null) {
						ReturnUserDTO returnPartListDTO = (ReturnUserDTO) GsonUtil
								.parseMessage(str, ReturnUserDTO.class);
						returnUserDTO = returnPartListDTO;
					}

				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					returnUserDTO = new ReturnUserDTO();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success or after any caught failure, so the callback alone does
				// not mean the lookup worked.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Asks the server to delete the comment with this commentId and records its boolean answer in
	 * Result, which the callback then reads through isResult() on the UI thread.
	 */
	public void queryDeleteComment(final Activity context, final Runnable runnable) {
		// Cleared first so the callback sees false unless the reply parses as true, including when
		// the request throws.
		Result = false;
		Runnable thread = new Runnable() {
			public void run() {
				JHHttpClient wc;
				try {
					wc = ContextDTO.getWebClient();
					JsonObject body = new JsonObject();
					body.addProperty("commentId", commentId);
					String str = "";
					str = wc.request(HttpUtil.URL_MANAGE_DELETE_COMMENTS, body.toString());
					
					// If parseMessage returns null, unboxing into the primitive field throws
					// NullPointerException, which is caught below, and Result stays false.
					Result = GsonUtil.parseMessage(str, Boolean.class);
					if(isResult()){
						User user = NewsApplication.getUser_2();
						// Keeps the cached total in step, clamped at zero: a count of 5 becomes 4,
						// and a count of 0 would go to -1 and is held at 0. If the user or its
						// list is null the exception is caught, but Result has already been set
						// true.
						int totalCommentsCount = user.getReturnCommentsDTO().getCommentCount() - 1;
						if(totalCommentsCount < 0){
							totalCommentsCount = 0;
						}
						user.getReturnCommentsDTO().setCommentCount(totalCommentsCount);
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setPraisesCount(int praisesCount) {
		this.praisesCount = praisesCount;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	public void setReturnUserDTO(ReturnUserDTO returnUserDTO) {
		this.returnUserDTO = returnUserDTO;
	}

	/**
	 * Returns an empty string instead of null so callers can show or join it directly.
	 */
	public String getGeographicInformation() {
		return GeographicInformation == null ? "" : GeographicInformation;
	}

	public void setGeographicInformation(String geographicInformation) {
		GeographicInformation = geographicInformation;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

}
