/*
 * Serves both as the comment-submission request and as the holder of its outcome. queryPostComment
 * serialises this whole object with GsonUtil and posts it on the NewsApplication thread pool. It
 * parses the reply into a ReturnCommentDTO, stores that reply, sets Result and Error, and then
 * runs the caller's Runnable on the UI thread. That Runnable reads Result, Error, hasDeleted and
 * the stored reply.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.concurrent.RejectedExecutionException;

public class PostCommentDTO implements Serializable {
	public static final String TAG = "PostComment";
	/**
	 * The request fields start as empty strings rather than null.
	 */
	private String newId = "";
	private byte[] voices;
	private String content = "";
	private String geographicInfo = "";
	private String toUserId = "";
	private String parentId = "";
	/**
	 * Result and Error carry the outcome read by the callback; hasDeleted depends on Error holding
	 * the news_has_deleted text.
	 */
	@Expose
	@SerializedName("Result")
	private boolean Result;
	@SerializedName("Error")
	private String Error;
	private String location;
	private String commentId;
	private ReturnCommentDTO currentDTO;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}


	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	

	public void setContent(String content) {
		this.content = content;
	}

	public void setGeographicInfo(String geo) {
		geographicInfo = geo;
	}

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void queryPostComment(final Activity context, final Runnable runnable) {
		// Cleared before the task starts, so a true left by an earlier post is not seen if this
		// one fails.
		setResult(false);
		Runnable thread = new Runnable() {
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					// 提交评论
					String colomns = client.request(HttpUtil.URL_MANAGE_POST_COMMENTS, GsonUtil.format(PostCommentDTO.this));
					
					// If parsing yields null or the reply has a null comment id, the check below
					// throws; the catch then leaves Result false from the start, and the callback
					// still runs.
					ReturnCommentDTO returnCommentDTO = GsonUtil.parseMessage(
							colomns, ReturnCommentDTO.class);
					setCurrentReturnCommentDTO(returnCommentDTO);
					// A comment id equal to the no_id string (ignoring case) counts as failure:
					// Result stays false and Error gets the news_has_deleted text, which
					// hasDeleted later matches.
					if (returnCommentDTO.getCommentId().equalsIgnoreCase(
							context.getString(R.string.no_id))) {
						setResult(false);
						setError(NewsApplication.getInstance().getString(R.string.news_has_deleted));
					} else {
						setResult(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success, failure or a caught exception.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			};
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// On rejection no request is sent; Result is false and the callback still runs.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public void setCurrentReturnCommentDTO(ReturnCommentDTO returnCommentDTO) {
		currentDTO = returnCommentDTO;
	}

	public ReturnCommentDTO getCurrentReturnCommentDTO() {
		return currentDTO;
	}



	public boolean isResult() {
		return Result;
	}

	/**
	 * True only when Result is false and Error equals the localised news_has_deleted string,
	 * ignoring case, as queryPostComment sets it.
	 */
	public boolean hasDeleted() {
		return !isResult()
				&& getError() != null
				&& getError().equalsIgnoreCase(
						NewsApplication.getInstance().getString(
								R.string.news_has_deleted));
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
	public byte[] getVoices() {
		return voices;
	}

	public void setVoices(byte[] voices) {
		this.voices = voices;
	}

	public String getContent() {
		return content;
	}

	public String getGeographicInfo() {
		return geographicInfo;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
