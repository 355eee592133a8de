/*
 * Runs a keyword news search for one page and passes the parsed ReturnNewsListDTO to an IAddResult
 * callback. doTask posts a QueryNewsSpecilDTO to HttpUtil.URL_SEARCH_NEWS_SPECIL. Both success and
 * fail hide the activity's loading indicator afterwards.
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
import com.jh.news.news.model.QueryNewsSpecilDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.util.GsonUtil;

public class NewsSearchTask extends BaseActivityTask {
	private String srarchContent;
	private IAddResult iAddResult;
	private int countPageIndex;
	private ReturnNewsListDTO returnPartListDTO;
	private Context mContext;


	public NewsSearchTask(Context mContext, String searchElement,IAddResult iAddResult,int pageIndex) {
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.mContext = mContext;
		this.srarchContent = searchElement;
		// countPageIndex is sent unchanged as the page index of the query.
		countPageIndex=pageIndex;
	}

	@Override
	public void doTask() throws JHException {

		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// 20 is the page size; the default news id from NewsApplication is sent along with the
			// search text.
			QueryNewsSpecilDTO dto=new QueryNewsSpecilDTO(srarchContent,20,countPageIndex,NewsApplication.getDefaultNewsId());
			String colomns = client.request(HttpUtil.URL_SEARCH_NEWS_SPECIL,
					GsonUtil.format(dto));
			// A null reply ends as a JHException with "no search result", and an uninitialised
			// context with "search error", so the two cases keep separate messages.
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

	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			iAddResult.success(returnPartListDTO);
		}
		((BaseActivity)mContext).hideLoading();
	}
}
