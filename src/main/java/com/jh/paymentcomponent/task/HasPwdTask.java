/*
 * Asks the server whether the logged-in user has a payment password and passes the answer code to
 * a callback. doTask checks the network, posts the user id as JSON with the encoded application
 * context header, and parses the reply into dto. success forwards dto's code, while fail sends -1
 * only when no reply was parsed. setCallBack has to be called before the task finishes for either
 * outcome to be reported.
 */
package com.jh.paymentcomponent.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.IHasPwdCallBack;
import com.jh.paymentcomponent.model.HasPwdDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;

/**
 * 判断是否设置过支付密码的任务类
 */
public class HasPwdTask extends BaseTask {

	private IHasPwdCallBack callBack;
	private Context context;
	
	private String url;
	
	public HasPwdTask (String url, Context context){
		this.url = url;
		this.context = context;
	}
	
	public IHasPwdCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IHasPwdCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Stays null until a reply is parsed; success checks it before reading the code.
	 */
	private HasPwdDTO dto;
	
	public class HasPwdReq{
		private String ownerId;

		public String getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
	}
	
	@Override
	public void doTask() throws JHException {
		
		// The network check throws before any header or client is built, so no request goes out
		// offline.
		if(!NetworkUtils.isNetworkAvailable(context)){
			throw new JHException("net do not work!!!");
		}
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		
		try {
			String userId = ContextDTO.getUserId();
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			
			HasPwdReq req = new HasPwdReq();
			req.setOwnerId(userId);
			
			String colomns = client.request(url,
					GsonUtil.format(req));

			dto = GsonUtil.parseMessage(colomns, HasPwdDTO.class);
			
		} catch (ContextDTO.UnInitiateException e) {
			// The uninitialised-context error is only printed and doTask returns normally with dto
			// still null, so success then calls nothing.
			e.printStackTrace();
		}
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
	}

	@Override
	public void success() {
		super.success();
		if(dto != null && callBack != null){
			callBack.doTaskBasisPwdCode(dto.getCode());
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// -1 is reported only when no reply was parsed; if dto was already filled, a failure
		// reaches the callback as nothing at all.
		if(dto == null){
			if(callBack != null){
				callBack.doTaskBasisPwdCode(-1);
			}
		}
	}
}
