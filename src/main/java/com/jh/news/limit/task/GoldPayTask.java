/*
 * Sends a gold payment to the MultiPayeeTrade service and reports the parsed GoldPayRsp to
 * IGoldPayCallback. The GoldPayData given to the constructor is serialized whole as the request
 * body, so it has to be filled before the task runs.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IGoldPayCallback;
import com.jh.news.limit.dto.GoldPayData;
import com.jh.news.limit.dto.GoldPayRsp;
import com.jh.util.GsonUtil;

/** 
* @ClassName: GoldPayTask 
* @Description: 用户金币支付 
*  
*/
public class GoldPayTask extends BaseTask{

	private IGoldPayCallback callback ;
	private GoldPayData data ;
	/**
	 * Null until a reply is parsed; success and fail both hand this field to notifyGoldPay, so
	 * null there means no parsed reply.
	 */
	private GoldPayRsp res = null;
	
	public GoldPayTask(GoldPayData data){
		this.data = data ;
	}
	
	@Override
	public void doTask() throws JHException {
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			String url = AddressConfig.getInstance().getAddress("NewsAddress") + "Pelmedor.AMP.News.SV.AppNews4SV.svc/MultiPayeeTrade";
			String colomns = client.request(url, GsonUtil.format(data));
			System.err.println("NewsAddress:" + colomns);
			res = GsonUtil.parseMessage(colomns, GoldPayRsp.class);
			
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			callback.notifyGoldPay(res);
		}
	}
	
	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.notifyGoldPay(res);
		}
	}

	public IGoldPayCallback getCallback() {
		return callback;
	}

	public void setCallback(IGoldPayCallback callback) {
		this.callback = callback;
	}
	

}
