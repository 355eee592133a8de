/*
 * Asks the certification service whether the logged-in user has completed personal certification,
 * and reports the integer answer through IPersonalCertificationCallback. doTask checks the network
 * and the user id, posts UserId as JSON to IsOrNoPersonalCertification, and parses the reply into
 * code. Both success and fail call the callback with code, so callers get one notification either
 * way and must interpret the value themselves.
 */
package com.pelmedor.gold.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.contact.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class WapPersonalCertificationTask extends BaseTask {
	private IPersonalCertificationCallback callback;
	private Context context;
	/**
	 * Starts at 0 and is only set once a reply parses, so a failure before that reports 0.
	 */
	private int code;
	
	public interface IPersonalCertificationCallback{
		void personalCertification(int code);
	}

	public WapPersonalCertificationTask(Context context,IPersonalCertificationCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	public void doTask() throws JHException {
		if (!NetUtils.isNetworkConnected(context)) {
			throw new JHException("net do not work!!!");
		}
		String userId = ILoginService.getIntance().getLoginUserId();
		// A missing login throws before any request is built.
		if (TextUtils.isEmpty(userId)) {
			throw new JHException("userId is null!!!");
		}
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext",
				ContextDTO.getEncodedString());
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();
			webClient.setConnectTimeout(10000);
			webClient.setRetryTimes(1);
			webClient.setHeaders(extraHeaders);
			Map<String, String> reqs = new HashMap<String, String>();
			reqs.put("UserId", userId);
			String colomns = webClient.request(AddressConfig.getInstance()
					.getAddress("CssAddress")
					+ "Pelmedor.AMP.CSS.BP.PersonalCertificationBP.svc"
					+ "/" + "IsOrNoPersonalCertification", GsonUtil.toJson(reqs));
			// Assigning the result to an int unboxes the parsed Integer, so a null parse result
			// throws NullPointerException here, which the handler below does not catch.
			code = GsonUtil.parseMessage(colomns, Integer.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e.toString());
		}
	}
	
	@Override
	public void fail(String exceptionMsg) {
		super.fail(exceptionMsg);
		// The callback still fires on failure, with whatever value code held at that point.
		if(callback != null){
			callback.personalCertification(code);
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			callback.personalCertification(code);
		}
	}
}
