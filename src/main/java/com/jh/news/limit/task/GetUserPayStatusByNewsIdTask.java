/*
 * Queries the QueryReadNews service for the logged-in user's pay status on one news item and hands
 * the parsed QueryReadNewsDTO to IQueryReadNewsCallback. The news id comes from the constructor,
 * while app id and user id are read when the request is built.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IQueryReadNewsCallback;
import com.jh.news.limit.dto.QueryNewsReadStatusReq;
import com.jh.news.limit.dto.QueryReadNewsDTO;
import com.jh.util.GsonUtil;

/** 
* @ClassName: GetUserPayStatusByNewsIdTask 
* @Description: 根据新闻编号查询用户新闻收费状态
*  
*/
public class GetUserPayStatusByNewsIdTask extends BaseTask{

	String newsId ;
	/**
	 * Public and also settable through setCallback; it has to be set before the task finishes,
	 * since success and fail read it only then.
	 */
	public IQueryReadNewsCallback callback ;
	QueryReadNewsDTO data;
	public GetUserPayStatusByNewsIdTask(String newsId){
		this.newsId = newsId ;
	}
	
	
	public IQueryReadNewsCallback getCallback() {
		return callback;
	}

	public void setCallback(IQueryReadNewsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			QueryNewsReadStatusReq dto = new QueryNewsReadStatusReq() ;
			dto.setAppId(AppSystem.getInstance().getAppId());
			dto.setUserId(ILoginService.getIntance().getLoginUserId());
			dto.setNewsId(newsId);
			String url = AddressConfig.getInstance().getAddress("NewsAddress") + "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryReadNews";
			String colomns = client.request(url, GsonUtil.format(dto));
			System.err.println("Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryReadNews_" + colomns);
			// Stays null when the reply parses to null or when the web context is uninitiated,
			// because that exception is caught and only printed.
			data = GsonUtil.parseMessage(colomns, QueryReadNewsDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			// Unlike the group tasks, fail passes the same field as success, so the callback
			// receives whatever data holds, possibly null, on both paths.
			callback.notifyNewsPayStatus(data);
		}
	}

	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.notifyNewsPayStatus(data);
		}
	}

}
