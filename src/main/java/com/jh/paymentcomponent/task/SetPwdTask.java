/*
 * Sets the user's payment password. doTask stamps the current user id onto the given SetPwdDTO,
 * posts it as JSON to url with the encoded context header, and reads the reply as a HasPwdDTO for
 * its code. success forwards that code when a reply was parsed. fail always forwards -2, unlike
 * HasPwdTask, which sends -1.
 */
package com.jh.paymentcomponent.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.manager.ISetPwdCallBack;
import com.jh.paymentcomponent.model.HasPwdDTO;
import com.jh.paymentcomponent.model.SetPwdDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;

/**
 * 设置支付密码的异步任务
 */
public class SetPwdTask extends BaseTask {
	
	private ISetPwdCallBack callBack;

	public ISetPwdCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ISetPwdCallBack callBack) {
		this.callBack = callBack;
	}

	private SetPwdDTO data;
	
	private HasPwdDTO dto;
	
	private String url;
	
	public SetPwdTask(SetPwdDTO data, String url){
		this.url = url;
		this.data = data;
	}
	
	@Override
	public void doTask() throws JHException {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			
			// Writes the user id into the object passed to the constructor, so the caller's
			// SetPwdDTO is changed.
			data.setUserId(ContextDTO.getUserId());
			
			String colomns = client.request(url,
					GsonUtil.format(data));

			// The reply is read with HasPwdDTO; only getCode is used from it.
			dto = GsonUtil.parseMessage(colomns, HasPwdDTO.class);
			
		} catch (ContextDTO.UnInitiateException e) {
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
		// After a swallowed uninitialised-context error dto is null, and the callback is not
		// called at all.
		if(dto != null && callBack != null){
			callBack.doTaskEndSetPwd(dto.getCode());
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// -2 is sent whether or not a reply was parsed.
		if(callBack != null){
			callBack.doTaskEndSetPwd(-2);
		}
	}
}
