/*
 * Downloads a game page's HTML with the app id added as a query parameter, and passes the text to
 * an ILoadHtmlCallback on success. The request carries the encoded application context header and
 * uses gzip. Any exception becomes a bare JHException. fail adds nothing to the base behaviour, so
 * the callback only hears about successes.
 */
package com.pelmedor.gold.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.util.HashMap;

public class GetGameContentTask extends BaseTask {

	private ILoadHtmlCallback callback;
	private String htmlContent;
	/**
	 * This map is an instance field, so running the same task again overwrites the same key rather
	 * than adding entries.
	 */
	HashMap<String, String> extraHeaders = new HashMap<String, String>();

	private String url;

	public GetGameContentTask(String url, ILoadHtmlCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void doTask() throws JHException {
		try {
			extraHeaders.put("ApplicationContext",
					ContextDTO.getEncodedString());
			JHHttpClient webClient = ContextDTO.getWebClient();
			webClient.setHeaders(extraHeaders);
			webClient.setRetryTimes(2);
			// "?appId=" is appended directly, so page.html becomes page.html?appId= followed by
			// the id. The url must not already carry a query string.
			String htmlCache = url + "?appId="
					+ AppSystem.getInstance().getAppId();
			htmlContent = webClient.requestGzip(htmlCache, "");
			System.err.println("游戏页面内容：" + htmlContent);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void fail(String exceptionMsg) {
		super.fail(exceptionMsg);
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			// htmlContent is passed through unchanged, even if the server returned nothing.
			callback.loadHtml(htmlContent);
		}
	}

	
	/**
	 * 回调接口
	 */
	public interface ILoadHtmlCallback {
		void loadHtml(String html);
	}

}
