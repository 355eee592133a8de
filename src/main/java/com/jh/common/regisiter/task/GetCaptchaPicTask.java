/*
 * Downloads a captcha image as raw bytes from one of two fixed endpoints, chosen by the type
 * string, and keeps the response's Set-Cookie headers in head. Callers read head through getHead
 * so the cookie can be sent with the follow-up code request, as GetCaptchaTask and
 * GetSecurityCodeTask do with their head argument. Both success and fail hand the byte array to
 * the callback, and it may be null if the download did not complete or no URL matched.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;

import org.apache.http.Header;

/**
 * 验证码获取(自定义图形验证码),此方法提供一个自定义图形验证码的一个接口服务,返回自定义图片验证码对应的二进制流byte[]
 * 
 * 
 */
public class GetCaptchaPicTask extends BaseTask {

	private Header[] head;
	private IGetCaptchaPicCallback callback;
	private byte[] request;

	public Header[] getHead() {
		return head;
	}

	public void setHead(Header[] head) {
		this.head = head;
	}

	public IGetCaptchaPicCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetCaptchaPicCallback callback) {
		this.callback = callback;
	}

	private Context mContext;
	private String type;
	private static final String retrievepwd_type = "retrievepwd_type";
	private static final String register_type = "register";
	private String requestUrl_register = AddressConfig.getInstance()
			.getCBCAddress() + "/Register/GetValidateCode";
	private String requestUrl_retrievePwd = AddressConfig.getInstance()
			.getCBCAddress() + "/RetrievePwd/GetValidateCode";

	/**
	 * The callback is not set here: setCallback must be called before the task finishes, because
	 * success and fail call it without a null check.
	 */
	public GetCaptchaPicTask(Context context, String type) {
		mContext = context;
		this.type = type;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException("net not work!!!");
		}
		try {
			JHHttpClient clinet = ContextDTO.getWebClient();
			if (type.equalsIgnoreCase(register_type)) {
				request = clinet.getDataFromURL(requestUrl_register);
			} else if (type.equalsIgnoreCase(retrievepwd_type)) {
				request = clinet.getDataFromURL(requestUrl_retrievePwd);
			}
			// 获取头部信息，请求服务时将header的Cookie字段填上
			head = clinet.getResponseHeader("Set-Cookie");
			System.err.println();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException("getValidateCode fail");
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		callback.notifyCaptchaView(request);
	}

	@Override
	public void success() {
		super.success();
		callback.notifyCaptchaView(request);
	}

	public interface IGetCaptchaPicCallback {
		public void notifyCaptchaView(byte[] picData);
	}

}
