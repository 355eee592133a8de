/*
 * Requests the author list for one news id and returns the raw response text through an IAddResult
 * callback. The endpoint address is read from AddressConfig under "NewsAddress", with the
 * GetAuthorsByNewsId path appended.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.favor.controller.IAddResult;

public class GetAuthorInfosTask extends BaseActivityTask {
	private String resultString;
	private IAddResult iAddResult;
	private Context mContext;
	private String newsId;

	
	public GetAuthorInfosTask(Context mContext,String newsId,IAddResult iAddResult) {
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.mContext = mContext;
		this.newsId=newsId;
	}

	@Override
	public void doTask() throws JHException {
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// The body is a JSON object with a single newsId field built by string concatenation;
			// the reply is kept unparsed.
			resultString = client.request(AddressConfig.getInstance()
					.getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetAuthorsByNewsId", "{\"newsId\":\""+newsId+"\"}");

		} catch (Exception e) {
			// Any failure, including a missing context, is printed and turned into a plain
			// JHException.
			e.printStackTrace();
			throw new JHException();
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iAddResult != null){
			// Reports the literal "fail", not errorMessage.
			iAddResult.fail("fail");
		}
		((BaseActivity) mContext).hideLoading();
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(resultString);
		}
	}
}
