/*
 * Reads the logged-in user's balance from the finance service and reports it as text through
 * success(String), which subclasses override. execute hands the task to BaseExcutor, doTask fills
 * goldNum, and success() forwards it.
 */
package com.jh.common.about.service;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GetGoldTask extends BaseTask {

	private String goldNum;
	private BaseTask getGold;

	public void execute() {
		new BaseExcutor(this).execute();
	}

	@Override
	public void cancel() {
		if (getGold != null) {
			getGold.cancel();
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient loginClient = ContextDTO.getWebClient();

			// 获取当前用户的金贝数量
			if (ILoginService.getIntance().getLoginUserId() != null) {
				String request = "{\"ownerId\":\"" + ILoginService.getIntance().getLoginUserId() + "\"}";
				String result = loginClient
						.request(AddressConfig.getInstance().getFinanceAddress()
								+ "Pelmedor.AMP.Finance.SV.AccountSV.svc/GetBalanceByOwnerId", request);
				ReturnGoldInfo info = GsonUtil.parseMessage(result, ReturnGoldInfo.class);
				// A reply flagged unsuccessful becomes a JHException carrying the reply's Info
				// text.
				if (!info.isIsSuccess()) {
					throw new JHException(info.getInfo());
				}
				// The integer balance is turned into text, e.g. 150 becomes "150".
				goldNum = info.getData() + "";
			}

		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised ContextDTO is only printed; the task ends without throwing and
			// goldNum stays null.
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Empty hook; override it to receive the balance text, which may be null.
	 */
	public void success(String goldNum) {

	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}

	@Override
	public void success() {
		super.success();
		success(goldNum);
	}

	/**
	 * Mirrors the balance reply: Data is the balance, Info the message and IsSuccess the outcome
	 * flag.
	 */
	private static class ReturnGoldInfo {

		private int Data;
		private String Info;
		private boolean IsSuccess;

		public String getInfo() {
			return Info;
		}

		public void setInfo(String info) {
			Info = info;
		}

		public boolean isIsSuccess() {
			return IsSuccess;
		}

		public void setIsSuccess(boolean isSuccess) {
			IsSuccess = isSuccess;
		}

		public int getData() {
			return Data;
		}

		public void setData(int data) {
			Data = data;
		}

	}

}
