/*
 * Fetches the author of one news item. doTask posts a JSON body holding newsId to the author
 * lookup service and keeps the raw response in result. success then parses that response and
 * stores the author's user id. It calls fail with an empty message when the response, the parse,
 * the success flag, the data or the user id is missing, and callers read the id afterwards through
 * getAuthorId.
 */
package com.jh.news.author.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.author.model.GetAuthorReturnInfo;
import com.jh.news.com.utils.HttpUtil;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class GetWriterInfoTask extends BaseActivityTask {
	/**
	 * 作者id
	 */
	private String authorId;
	/**
	 * Result
	 */
	String result = "";
	/**
	 * newsId
	 */
	private String newsId;

	/**
	 * Dto封装
	 */
	GetAuthorReturnInfo authorInfo;

	public GetWriterInfoTask(BaseActivity activity, String loadMess) {
		super(activity, loadMess);
	}

	public GetWriterInfoTask(BaseActivity activity, String newsId,
			String loadMess) {
		super(activity, loadMess);
		this.newsId = newsId;
	}


	@Override
	public void doTask() throws JHException {

		try {
			JHHttpClient webclient = ContextDTO.getWebClient();

			StringBuilder jsons = new StringBuilder();
			// With the two-argument constructor newsId is null here, and the body becomes
			// {"newsId":"null"}.
			jsons.append("{\"newsId\":\"").append(newsId).append("\"}");
			result = webclient.request(HttpUtil.URL_BASE
					+ "/Pelmedor.AMP.News.SV.AppNews2SV.svc/GetAuthorsByNewsId",
					jsons.toString());
		} catch (ContextDTO.UnInitiateException e) {
			// If the web client is not initialised the error is only printed, and result keeps its
			// earlier value, the empty string at first, which success still parses.
			e.printStackTrace();
		}

	}

	// 失败后要做的动作
	@Override
	public void fail(String errorMessage) {
		LogUtil.println("errorMessage=" + errorMessage);
	}

	@Override
	public void success() {
		super.success();
		// Every failed check along this chain calls fail(""), which only logs, so authorId stays
		// null and callers must check it.
		if (result != null) {
			authorInfo = GsonUtil
					.parseMessage(result, GetAuthorReturnInfo.class);
			if (authorInfo != null) {
				if (authorInfo.isIsSuccess()) {
					// 添加作者id
					if (authorInfo.getData() != null
							&& authorInfo.getData().getUserId() != null) {
						setAuthorId(authorInfo.getData().getUserId());
					} else {
						fail("");
					}
				} else {
					fail("");
				}
			} else {
				fail("");
			}
		} else {
			fail("");
		}
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

}
