/*
 * Asks the CBC service whether the logged-in user has bound a phone or email, and reports the
 * answer to the callback given at construction. doTask posts the user id as JSON and parses a
 * Boolean reply. success reports that value only if the request completed, otherwise it reports
 * failure. fail always reports failure.
 */
package com.jh.paymentcomponent.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.IGetBindPhoneCallback;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据用户id查询用户的绑定状态
 */
public class IsBindPhoneOrEmailNewTask extends BaseTask {

	private Context context;

	private boolean isBindPhoneOrEmail;// 返回的绑定状态
	
	private IGetBindPhoneCallback callback;
	
	/**
	 * Separates a real answer from the default false of isBindPhoneOrEmail.
	 */
	private boolean isNetWork = false;
	
	public IsBindPhoneOrEmailNewTask(Context context,IGetBindPhoneCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net is not work!!!");
		}
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);// 设置重试次数

			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("userId", ILoginService.getIntance().getLoginUserId());
			String res = client
					.request(AddressConfig.getInstance().getAddress("CBCAddress")
							+ "Pelmedor.AMP.CBC.SV.UserSV.svc/IsBindPhoneOrEmailNew",
							GsonUtil.toJson(reqs));

			isBindPhoneOrEmail = GsonUtil.fromJson(res, Boolean.class);
			// Set only after the parse returns, so any exception thrown earlier leaves it false.
			isNetWork = true;
		} catch (ContextDTO.UnInitiateException e) {
			// The swallowed error leaves isNetWork false, so success reports
			// queryBindPhoneStatusFail instead of a status.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callback != null){
			callback.queryBindPhoneStatusFail();
		}
		
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			if(isNetWork){
				callback.queryBindPhoneStatus(isBindPhoneOrEmail);
			}else{
				callback.queryBindPhoneStatusFail();
			}
			
		}
		
	}

}
