/*
 * Finds the app creator's id and hands it to IGetAppCreatorCallback. A creator id already stored
 * in LimitInfoSpUtil is used directly to build an AppCreatorDTO that holds only the owner id;
 * otherwise the app id is posted to the GetAppById service and the reply is parsed. Success and
 * fail both pass the same dto, which is null if neither branch set it.
 */
package com.jh.news.limit.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.dto.AppCreatorDTO;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/** 
* @ClassName: QueryAppCreatorTask 
* @Description: 查询应用创建者 
*  
*/
public class QueryAppCreatorTask extends BaseTask{
	
	private AppCreatorDTO dto ;
	private Context context ;
	private IGetAppCreatorCallback callback ;

	/**
	 * Implemented by the caller, which decides what to do with the creator; the task itself writes
	 * nothing to local storage.
	 */
	public interface IGetAppCreatorCallback{
		void saveAppCreatorInfo(AppCreatorDTO dto);
	}
	
	public QueryAppCreatorTask(IGetAppCreatorCallback callback,Context context){
		this.callback = callback ;
		this.context = context ;
	}
	
	@Override
	public void doTask() throws JHException {
		
		//本地已有应用创建者id时不进行网络请求
		if(!TextUtils.isEmpty(LimitInfoSpUtil.getInstance(context).getAppCreatorId())){
			String creatorId = LimitInfoSpUtil.getInstance(context).getAppCreatorId() ;
			dto = new AppCreatorDTO();
			dto.setOwnerId(creatorId);
		}else{
			JHHttpClient client;
			try {
				client = ContextDTO.getWebClient();
				client.setConnectTimeout(10000);
				client.setRetryTimes(1);
				Map<String ,String > reqs = new HashMap<String, String>();
				reqs.put("appId", AppSystem.getInstance().getAppId()) ;
				String url = AddressConfig.getInstance().getAddress("APPAddress") + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppById";
				String colomns = client.request(url, GsonUtil.toJson(reqs));
				dto = GsonUtil.parseMessage(colomns, AppCreatorDTO.class);
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void success() {
		// The callback runs before super.success here, and before super.fail below, the reverse of
		// the other tasks in this package.
		if(callback != null){
			callback.saveAppCreatorInfo(dto);
		}
		super.success();
	}

	@Override
	public void fail(String reason) {
		if(callback != null){
			callback.saveAppCreatorInfo(dto);
		}
		super.fail(reason);
	}
	
	
}
