/*
 * Holds a list of paper entries with a count and a Result/Error pair. queryPaperList makes no
 * request and changes no field on its normal path: it sleeps three seconds on a NewsApplication
 * pool thread and then posts the caller's Runnable to the Activity's UI thread.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.jh.news.com.utils.NewsApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnPaperListDTO {
	private boolean Result;
	private String Error;

	private int Count;

	/**
	 * Starts empty so getPaperInfoDTOs is non-null until setPaperInfoDTOs installs another list,
	 * which may be null.
	 */
	private List<ReturnPaperDTO> PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();

	public void queryPaperList(final Activity context, final Runnable runnable) {
		Runnable thread = new Runnable() {
			public void run() {
				try {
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
			// When the pool rejects the task, the result is marked false and the callback is
			// posted at once instead of after the wait.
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

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public List<ReturnPaperDTO> getPaperInfoDTOs() {
		return PaperInfoDTOs;
	}

	public void setPaperInfoDTOs(List<ReturnPaperDTO> paperInfoDTOs) {
		PaperInfoDTOs = paperInfoDTOs;
	}

}
