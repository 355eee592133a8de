/*
 * Asks the server which app groups the logged-in user belongs to and passes the result to
 * IGetUserGroupDataCallback. doTask posts the app id and login user id to the GetGroupsOfUser
 * service, parses the reply into GetUserGroupDataRes and keeps its content list; success forwards
 * that list and fail forwards null.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.GetUserGroupDataRes;
import com.jh.news.limit.dto.QureyUserGroupReq;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.util.GsonUtil;

import java.util.List;

/** 
* @ClassName: GetUserGroupDataTask 
* @Description: 获取用户所在分组 
*  
*/
public class GetUserGroupDataTask extends BaseTask{

	private IGetUserGroupDataCallback callback ;
	/**
	 * Left unchanged, normally null, when the reply parses to null or the web client is not
	 * initiated.
	 */
	private List<ReturnAppGroupDTO> groupIds ;
	
	public IGetUserGroupDataCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetUserGroupDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			// One retry with a 10000 connect timeout, the same settings every request task in this
			// package uses.
			client.setRetryTimes(1);
			QureyUserGroupReq dto = new QureyUserGroupReq() ;
			dto.setAppId(AppSystem.getInstance().getAppId());
			dto.setUserId(ILoginService.getIntance().getLoginUserId());
			String url = AddressConfig.getInstance().getAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppGroupUserQuerySV.svc/GetGroupsOfUser";
			String colomns = client.request(url, GsonUtil.format(dto));
			System.err.println("SNSAddress:" + colomns);
			GetUserGroupDataRes data = GsonUtil.parseMessage(colomns, GetUserGroupDataRes.class);
			if(data != null){
				groupIds = data.getContent();
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			callback.arrangeUserGroupData(null);
		}
	}

	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.arrangeUserGroupData(groupIds);
		}
	}
}
