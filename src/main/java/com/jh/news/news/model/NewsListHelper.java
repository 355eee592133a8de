/*
 * Runs news searches on the shared NewsApplication thread pool and keeps the last parsed reply in
 * a field for the caller to read afterwards. Each query method posts a JSON request built from a
 * query DTO and parses the reply into ReturnNewsListDTO. It then runs the caller's Runnable on the
 * UI thread, so the caller reads getReturnNewsListDTO from inside that Runnable. Exceptions are
 * printed and leave the previous value in place. These methods only change the Result flag when
 * the pool rejects the task, and then they set it to false.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.util.GsonUtil;

import java.util.concurrent.RejectedExecutionException;

public class NewsListHelper {
	public static final String TAG = "NewsList";
	private boolean Result;
	/**
	 * Starts as a new empty DTO and is replaced whenever a reply string is non-null and gets
	 * parsed, so a failed request leaves the previous value.
	 */
	private ReturnNewsListDTO returnNewsListDTO = new ReturnNewsListDTO();
	public static final String ERROR_MSG = "error no result";

	public void querySearchNews(Activity context, String key, Runnable runnable) {
		Runnable thread = new Runnable() {
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					QuerySearchNewsDTO dto = new QuerySearchNewsDTO(key, 20, 1);
					String colomns = client.request(HttpUtil.URL_SEARCH_NEWS, GsonUtil.format(dto));
					if (colomns != null) {
						ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);
						// Written on the pool thread; callers read it in the Runnable posted just
						// below.
						returnNewsListDTO = returnPartListDTO;
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback runs whether the request succeeded or threw, so the UI must inspect
				// the DTO rather than assume success.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			};
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// A rejected task still gets the callback, with Result set to false, so the caller's
			// UI step happens even though no request was made.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public void querySearchNewsSpecil(Activity context, String key, Runnable runnable) {
		Runnable thread = new Runnable() {
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					// Same flow as querySearchNews, except the request also carries the app's
					// default news id and goes to URL_SEARCH_NEWS_SPECIL.
					QueryNewsSpecilDTO dto = new QueryNewsSpecilDTO(key, 20, 1,
							NewsApplication.getDefaultNewsId());
					String colomns = client.request(HttpUtil.URL_SEARCH_NEWS_SPECIL, GsonUtil.format(dto));
					if (colomns != null) {
						ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);
						returnNewsListDTO = returnPartListDTO;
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
			};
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



	public ReturnNewsListDTO getReturnNewsListDTO() {
		return returnNewsListDTO;
	}

	public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO) {
		this.returnNewsListDTO = returnNewsListDTO;
	}
}
