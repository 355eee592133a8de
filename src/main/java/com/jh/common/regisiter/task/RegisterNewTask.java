/*
 * Registers a user by posting a RegisterReqestDTO as JSON to the RegisterWithAuthCode endpoint and
 * parses the reply into a RegReturnInfoDTO. doTask throws a JHException with a localized
 * no-network hint when offline. It throws with the registration-failed text when the client is
 * uninitialized, the body is null or parsing gives null. success reports the reply's message
 * through success or failed, depending on its success flag. Unlike the auth-code tasks, a server
 * failure passes no status code here, and no cookie header is sent.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

public class RegisterNewTask extends BaseTask {
	private static final String requestUrl = AddressConfig.getInstance()
			.getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/RegisterWithAuthCode";
	private RegReturnInfoDTO returnInfo = null;	
	private RegisterReqestDTO req;
	private resultCallBack<String> callback;
	private Context mContext;

	public RegisterNewTask(Context context, RegisterReqestDTO requsetDto,
			resultCallBack<String> callback) {
		req = requsetDto;
		this.callback = callback;
		mContext = context;
	}

	protected String noNetHint() {

		return mContext.getString(R.string.no_work_no_regist);
	}

	protected String failMessage() {

		return mContext.getString(R.string.regist_fail);
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException(noNetHint());
		}
		try {
			JHHttpClient clinet = ContextDTO.getWebClient();
			String request = clinet.request(requestUrl, GsonUtil.format(req));
			if (request == null) {
				throw new JHException(failMessage());
			}
			returnInfo = GsonUtil.parseMessage(request, RegReturnInfoDTO.class);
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
			// returnInfo cannot be null here, since doTask throws on a null parse. Only the
			// message is passed on; the user id in the reply is not.
			if (returnInfo.isIsSuccess()) {
				callback.success(returnInfo.getMessage());
			} else {
				callback.failed(returnInfo.getMessage());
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
