/*
 * Fetches the face settings for the current app package as a BaseTask and hands the parsed reply
 * to a subclass. doTask posts the package id as JSON and parses the reply into an
 * AppPackFaceStartImgDTO, and success() then passes that object to the abstract
 * success(AppPackFaceStartImgDTO).
 */
package com.jh.common.about.service;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public abstract class GetFaceTask extends BaseTask {
	private AppPackFaceStartImgDTO reponse;
	@Override
	public final void doTask() throws JHException {
		String packId = AppSystem.getInstance().getAppPackageId();
		// The JSON is built by concatenation, e.g. package id abc gives {"packId":"abc"}.
		String request = "{\"packId\":\"" + packId + "\"}";
		JHHttpClient loginClient;
		try {
			loginClient = ContextDTO.getWebClient();
			loginClient.setConnectTimeout(30*1000);
			loginClient.setReadTimeout(90 * 1000);
			String result = loginClient.request(ApprovalAddress.getInstance().getGetFaceUrl(), request);
			// A null reply or an empty JSON array marks the task unsuccessful and leaves reponse
			// null.
			if(result == null){
				this.setSuccessFlag(false);
			}else if(result != null && result.equals("[]")){
				this.setSuccessFlag(false);
			}else{
				reponse = GsonUtil.parseMessage(result, AppPackFaceStartImgDTO.class);
			}
			
		} catch (ContextDTO.UnInitiateException e) {
			this.fail(e.toString());
			e.printStackTrace();
		}
		return;
	}
	
	@Override
	public void success() {
		super.success();
		// reponse is null unless doTask parsed a reply.
		success(reponse);
	}
	
	public abstract void success(AppPackFaceStartImgDTO reponse);

}
