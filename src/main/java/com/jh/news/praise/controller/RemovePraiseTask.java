/*
 * Withdraws the current user's praise of a news item. doTask posts the app, news and user ids to
 * the RemovePraises service. On success it records a not-praised row in PraiseDB and, when the
 * reply message holds a number, stores it as the item's new praise count. The success and fail
 * overrides pass the outcome to the optional IAddResult callback, handing back the same
 * ReturnNewsDTO that doTask may have updated.
 */
package com.jh.news.praise.controller;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.model.QueryReq;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.news.praise.preferences.PraiseDB;
import com.jh.news.v4.PartListDBHelper;
import com.jh.util.GsonUtil;

public class RemovePraiseTask extends BaseTask {

	private ReturnNewsDTO returnNewsDTO;
	
	private ReturnInfoDTOExt resultDtoExt;
	private IAddResult callback;
	
	public RemovePraiseTask(ReturnNewsDTO returnNewsDTO, IAddResult callback) {
		super();
		this.callback = callback;
		this.returnNewsDTO = returnNewsDTO;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			
			QueryReq req = new QueryReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(returnNewsDTO.getNewsId());
			req.setUserId(ContextDTO.getUserId());
			String reqString = GsonUtil.format(req);
			
			String resultString = client.request(HttpUtil.URL_BASE + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/RemovePraises", reqString);
			
			resultDtoExt = GsonUtil.parseMessage(resultString,
					ReturnInfoDTOExt.class);
			// The reply's success flag decides both the task outcome and whether local state
			// changes; on failure the server's message becomes the task's error message.
			setSuccessFlag(resultDtoExt.isIsSuccess());
			if (resultDtoExt.isIsSuccess()){
				PraiseDB praiseDb = PraiseDB.getInstance(AppSystem.getInstance().getContext());
				praiseDb.removePraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), returnNewsDTO.getNewsId());
				// A message such as "12" sets the count to 12 and saves the news row; an empty
				// message skips the update, and a non-numeric one leaves the count unchanged
				// because the parse exception is swallowed.
				try {
					// the server returns the updated praise count in the message
					if (!TextUtils.isEmpty(resultDtoExt.getMessage())){
						int zan = Integer.parseInt(resultDtoExt.getMessage());
						returnNewsDTO.setPraisesCount(zan);
						PartListDBHelper.getInstance().updateNews(returnNewsDTO);
					}
				} catch (Exception e) {
				}
				
			}else{
				setErrorMessage(resultDtoExt.getMessage());
			}
			
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callback != null){
			callback.fail(errorMessage);
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			callback.success(returnNewsDTO);
		}
	}
}
