/*
 * Posts a SecurityCodeReqestDTO as JSON to the picture-code endpoint, sending the value of the
 * first captcha cookie header, and parses the reply into a ReturnAuthCodeDTO. doTask throws a
 * JHException with a localized message when there is no network, no response body, an unparsable
 * reply or an uninitialized web client. fail forwards only a message. success reports the reply's
 * message when its success flag is true, and otherwise reports the message together with its
 * status code.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import org.apache.http.Header;

/**
 * 获取图片验证码
 * 
 */
public class GetCaptchaTask extends BaseTask {

	/**
	 * Built once when the class loads, from the configured CBC address, so later changes to that
	 * address are not picked up by this task.
	 */
	private static final String requestUrl;

	static {
		requestUrl = AddressConfig.getInstance().getCBCAddress()
				+ "/Pelmedor.AMP.CBC.SV.UserSV.svc/NewAccountGenAuthCodePhoneWithPic";
	}

	private ReturnAuthCodeDTO returnInfo = null;
	private SecurityCodeReqestDTO req;
	private resultCallBack<String> callback;
	private Context mContext;
	private Header[] head = null;

	public GetCaptchaTask(Header[] head,Context context, SecurityCodeReqestDTO requsetDto,
			resultCallBack<String> callback) {
		req = requsetDto;
		this.callback = callback;
		mContext = context;
		this.head = head;
	}

	protected String noNetHint() {

		return mContext.getString(R.string.no_work_no_regist);
	}

	protected String failMessage() {

		return mContext.getString(R.string.get_authcode_fail);
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException(noNetHint());
		}
		try {
			JHHttpClient clinet = ContextDTO.getWebClient();
			// Only the first header is used, and only its value; a null or empty array, or a null
			// first element, sends no Cookie header.
			if (head != null && head.length > 0 && head[0]!=null) {
				clinet.addHeader("Cookie", head[0].getValue());
			}
			String request = clinet.request(requestUrl, GsonUtil.format(req));
			System.err.println();
			if (request == null) {
				throw new JHException(failMessage());
			}
			returnInfo = GsonUtil
					.parseMessage(request, ReturnAuthCodeDTO.class);
			if (returnInfo == null) {
				throw new JHException(failMessage());
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(failMessage());
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			// returnInfo is not null here, because doTask throws whenever parsing yields null.
			if (returnInfo.isIsSuccess()) {
				callback.success(returnInfo.getMessage());
			} else {
				callback.failed(returnInfo.getMessage(),
						returnInfo.getStatusCode());
			}
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (callback != null) {
			callback.failed(errorMessage);
		}
	}
}
