/*
 * Registers a user through the register service and, when the reply reports success, chains a
 * JoinOrgTask. That task joins the new user id to the organization whose id is read from
 * appId.xml. The outer callback's success gets the join reply object, so registration reports
 * success only after the join completes. A rejected registration reports the server message, and
 * an exception reports a fixed failure text.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.IRegisterService;
import com.jh.common.regisiter.bean.JoinOrgReqDTO;
import com.jh.common.regisiter.bean.PreUserRegDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;

public class RegisterTask extends BaseTask {
	private RegReturnInfoDTO returnInfo;
	private PreUserRegDTO regUserDTO;
	private Context mContext;
	private ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();
	private resultCallBack<Object> codeCallBack;

	public RegisterTask(Context context, PreUserRegDTO regUserDTO,
			resultCallBack<Object> callback) {
		codeCallBack = callback;
		mContext = context;
		this.regUserDTO = regUserDTO;
	}

	@Override
	public void doTask() throws JHException {
		returnInfo = IRegisterService.getIntance().registerFPreUser(mContext,
				regUserDTO);
	}

	@Override
	public void fail(final JHException ex) {
		if (codeCallBack != null) {
			codeCallBack.failed("注册失败");
		}
	}

	@Override
	public void success() {
		// returnInfo is used without a null check, so this depends on the service returning a
		// reply whenever doTask does not throw.
		if (returnInfo.isIsSuccess()) {
			final JoinOrgReqDTO joinOrgReqDTO = new JoinOrgReqDTO();

			// 加入指定组织
			AppSystem appSystem = AppSystem.getInstance();
			final String orgId = appSystem.readXMLFromAssets(
					"appId.xml",
					"orgId");
			String account = regUserDTO.getAccount();
			String userId = returnInfo.getUserId();
			joinOrgReqDTO.setAccount(account);
			joinOrgReqDTO.setOrgId(orgId);
			joinOrgReqDTO.setUserId(userId);

			JoinOrgTask joinOrgTask = new JoinOrgTask(mContext, joinOrgReqDTO,
					new resultCallBack<Object>() {

						@Override
						public void success(Object obj) {
							RegReturnInfoDTO regReturnInfoDto = (RegReturnInfoDTO) obj;
							// Unlike AuthCodeTask, the join's success flag is not checked. A null
							// join reply calls neither success nor failed, so the caller gets no
							// callback in that case.
							if (regReturnInfoDto != null) {
								if (codeCallBack != null) {
									codeCallBack.success(regReturnInfoDto);
								}
							}
						}

						@Override
						public void failed(String errorMessage) {
							if (codeCallBack != null) {
								codeCallBack.failed(errorMessage);
							}
						}

						@Override
						public void failed(String errorMessage,
								String statusCode) {
						}
					});
			excutor.appendTask(joinOrgTask);
		} else {
			if (codeCallBack != null) {
				codeCallBack.failed(returnInfo.getMessage());
			}
		}
	}

}
