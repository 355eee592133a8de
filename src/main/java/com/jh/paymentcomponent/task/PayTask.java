/*
 * Submits a payment by posting PaymentData as JSON to the given url with the encoded application
 * context header, and parses the reply into a PayEndDTO. Both success and fail end in payEnd, so
 * the callback always gets dto. That dto is null when no reply was parsed, for example after a
 * swallowed uninitialised-context error.
 */
package com.jh.paymentcomponent.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.manager.IPayEndCallBack;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponent.model.PaymentData;
import com.jh.util.GsonUtil;

import java.util.HashMap;

public class PayTask extends BaseTask {
	
	private String url;
	
	
	public PayTask(PaymentData data, String url){
		this.data = data;
		this.url = url;
	}
	
	private int code = -1;

	private IPayEndCallBack callBack;
	
	public IPayEndCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IPayEndCallBack callBack) {
		this.callBack = callBack;
	}
	

	
	/**
	 * Null until doTask parses a reply; payEnd passes it on unchecked.
	 */
	private PayEndDTO dto;
	
	private PaymentData data;
	
	@Override
	public void doTask() throws JHException {
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			
			String colomns = client.request(url,
					GsonUtil.format(data));

			dto = GsonUtil.parseMessage(colomns, PayEndDTO.class);
			
		} catch (ContextDTO.UnInitiateException e) {
			// Only printed, so doTask ends normally and success hands a null dto to the callback.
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
		payEnd();
	}
	
	/**
	 * Shared exit for success and fail, so the callback sees one call either way and must check
	 * dto itself.
	 */
	private void payEnd(){
		if(callBack != null){
			callBack.payEnd(dto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		payEnd();
	}
}
