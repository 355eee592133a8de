/*
 * Searches news by tag name, relative to a point in time, and passes the parsed ReturnNewsListDTO
 * to an IAddResult callback. The query goes to HttpUtil.URL_SEARCH_NEWS_SPECIL_BY_TAG. success and
 * fail both hide the activity's loading indicator.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.QueryNewsSpecilDtoByTag;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.util.GsonUtil;

import java.util.Date;

public class NewsSearchTaskByTag extends BaseActivityTask {
	private String newold;
	private IAddResult iAddResult;
	private String tagName;
	private ReturnNewsListDTO returnPartListDTO;
	private Context mContext;
	/**
	 * Set from the constructor's searchElement2d argument and sent as the query's date.
	 */
	private Date datetime;


	public NewsSearchTaskByTag(Context mContext, Date searchElement2d,
			String newold, String tagName,
			IAddResult iAddResult) {
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.mContext = mContext;
		this.datetime = searchElement2d;
		this.newold = newold;
		this.tagName = tagName;
	}

	@Override
	public void doTask() throws JHException {

		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Here the page size 20 is passed as a String, followed by the date, newold, the
			// default news id and tagName.
			QueryNewsSpecilDtoByTag dto=new QueryNewsSpecilDtoByTag("20",datetime,newold,NewsApplication.getDefaultNewsId(),tagName);
			String colomns = client.request(HttpUtil.URL_SEARCH_NEWS_SPECIL_BY_TAG,
					GsonUtil.format(dto));
			// A null reply throws "no search result"; an uninitialised context is turned into
			// "search error".
			if(colomns == null){
				throw new JHException("no search result");
			}
			returnPartListDTO = GsonUtil.parseMessage(colomns,
					ReturnNewsListDTO.class);

		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException("search error");
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (iAddResult != null) {
			iAddResult.fail(errorMessage);
		}
		((BaseActivity)mContext).hideLoading();
	}

	/**
	 * Loading is hidden only after the callback has run, the same as in fail.
	 */
	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			iAddResult.success(returnPartListDTO);
		}
		((BaseActivity)mContext).hideLoading();
	}
}
