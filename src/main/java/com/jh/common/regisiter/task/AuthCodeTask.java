/*
 * Requests an auth code for a new account through the register service and maps the reply to a
 * status string for the callback. doTask runs the service call and stores the reply, and success
 * then branches on it. A success flag with no status code gives "200". Status "203" starts a
 * second task that joins the account to the organization whose id is read from appId.xml in
 * assets, and a successful join gives "400". Any other status code goes to success as it is, a
 * missing reply or a bad 203 message reports "600", and a thrown exception reports "404".
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.IRegisterService;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeNewDTO;
import com.jh.common.regisiter.bean.JoinOrgReqDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;

import org.apache.http.Header;

public class AuthCodeTask extends BaseTask {
	private RegReturnInfoDTO returnInfo;
	private resultCallBack<Object> codeCallBack;
	private Context mContext;
	private ChangeAccountAuthCodeNewDTO mChangeAccountDTO;
	private String mIwCode;
	private Header[] mHead;

	public AuthCodeTask(Context context,
			ChangeAccountAuthCodeNewDTO requestDTO, String iwCode,
			Header[] head, resultCallBack<Object> callback) {
		mContext = context;
		mChangeAccountDTO = requestDTO;
		codeCallBack = callback;
		mIwCode = iwCode;
		mHead = head;
	}

	@Override
	public void doTask() throws JHException {
		returnInfo = IRegisterService.getIntance().newOrgAccountGenAuthCode(
				mContext, mChangeAccountDTO, mIwCode, mHead);
	}

	@Override
	public void fail(JHException ex) {
		if (codeCallBack != null) {
			// The exception's details are not passed on; the caller only sees the fixed code
			// "404".
			codeCallBack.failed("404");
		}
	}

	@Override
	public void success() {
		String retStatusCode = "600";
		if (returnInfo != null) {
			String statusCode = returnInfo.getStatusCode();
			// 200：获取验证码成功
			if (returnInfo.isIsSuccess() && statusCode == null) {
				retStatusCode = "200";
				if (codeCallBack != null) {
					codeCallBack.success(retStatusCode);
				}
			} else if (statusCode != null && statusCode.equals("203")) {
				// 203：消息中"&"之后为用户id，据此加入组织
				try {
					// Example: the message "text&abc" splits into ["text", "abc"], so userId is
					// "abc". With no "&", index 1 throws, and a null message also throws, so the
					// catch reports "600".
					String userId = returnInfo.getMessage().split("&")[1];
					jionOrg(mChangeAccountDTO.getNewAccount(), userId);
				} catch (Exception e) {
					if (codeCallBack != null) {
						codeCallBack.failed(retStatusCode);
					}
				}
			} else if (statusCode != null) {
				// Any other code, for example "201", goes to success rather than failed, so the
				// callback must check the string it receives.
				retStatusCode = statusCode;
				if (codeCallBack != null) {
					codeCallBack.success(retStatusCode);
				}
			} else {
				if (codeCallBack != null) {
					codeCallBack.failed(retStatusCode);
				}
			}
		} else {
			if (codeCallBack != null) {
				codeCallBack.failed(retStatusCode);
			}
		}
	}

	/**
	 * 加入指定组织
	 * 
	 * @param account
	 * @param userId
	 */
	private void jionOrg(String account, String userId) {
		JoinOrgReqDTO joinOrgReqDTO = new JoinOrgReqDTO();
		AppSystem appSystem = AppSystem.getInstance();
		String orgId = appSystem.readXMLFromAssets("appId.xml", "orgId");
		joinOrgReqDTO.setAccount(account);
		joinOrgReqDTO.setOrgId(orgId);
		joinOrgReqDTO.setUserId(userId);

		JoinOrgTask joinOrgTask = new JoinOrgTask(mContext, joinOrgReqDTO,
				new resultCallBack<Object>() {

					@Override
					public void success(Object obj) {
						RegReturnInfoDTO regReturnInfoDto = (RegReturnInfoDTO) obj;
						if (regReturnInfoDto != null
								&& regReturnInfoDto.isIsSuccess()) {
							if (codeCallBack != null) {
								// "400" marks the 203 path ending in a successful join, which
								// callers can tell apart from the plain "200".
								String authCode = "400";
								codeCallBack.success(authCode);
							}
						} else if (codeCallBack != null) {
							codeCallBack.failed("600");
						}
					}

					@Override
					public void failed(String errorMessage) {
						if (codeCallBack != null) {
							codeCallBack.failed(errorMessage);
						}
					}

					// The two-argument failure is ignored here; JoinOrgTask's fail only calls the
					// one-argument form.
					@Override
					public void failed(String errorMessage, String statusCode) {
					}
				});
		// The join runs as a separate task on the shared executor, so the outer callback fires
		// later, from JoinOrgTask's outcome, and not from this success call.
		ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();
		excutor.appendTask(joinOrgTask);
	}
}
