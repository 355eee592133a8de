/*
 * Holds a list of comments with a total count and a Result/Error pair. queryPaperList touches
 * neither the network nor any field on its normal path: it waits three seconds on a
 * NewsApplication pool thread and then posts the caller's Runnable to the Activity's UI thread,
 * and it falls back to setResult(false) with an immediate post if the pool rejects the task.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.jh.news.com.utils.NewsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 评论内容列表类
 * 
 */
public class ReturnCommentsDTO implements Serializable {

	private static final long serialVersionUID = 2L;

	private boolean Result;

	private String Error;

	private int CommentCount;

	/**
	 * Starts as an empty list, so getNewsInfoDTOs returns non-null until setNewsInfoDTOs replaces
	 * it; ParentCommentDTOs has no default and may be null.
	 */
	private List<ReturnCommentDTO> NewsInfoDTOs = new ArrayList<ReturnCommentDTO>();

	private List<ReturnCommentDTO> ParentCommentDTOs;
	
	
	public List<ReturnCommentDTO> getParentCommentDTOs() {
		return ParentCommentDTOs;
	}

	public List<ReturnCommentDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public void queryPaperList(final Activity context, final Runnable runnable) {
		Runnable thread = new Runnable() {
			public void run() {
				try {
					// The wait is the whole of the background work; an interrupt cuts it short,
					// but the callback still runs.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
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

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setNewsInfoDTOs(List<ReturnCommentDTO> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
	}
}
