/*
 * Fetches the user's gold balance and today's income from the gold account service, and delivers
 * the parsed GoldNumberResDTO to an INotifyGoldMainCallBack. doTask sends the header, posts an
 * empty body to GetBalanceAndTodayIncome and stores the result in dto. success forwards it only
 * when both dto and the callback are set, so callers must call setCallBack before running the
 * task.
 */
package com.pelmedor.gold.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.controller.INotifyGoldMainCallBack;
import com.pelmedor.gold.dto.GoldNumberResDTO;

import java.util.HashMap;

public class RefreshMainGoldNumberTask extends BaseTask {
	private GoldNumberResDTO dto;
	private INotifyGoldMainCallBack callBack;

	public INotifyGoldMainCallBack getCallBack() {
		return callBack;
	}

	@Override
	public void doTask() throws JHException {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext",
				ContextDTO.getEncodedString());
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();
			webClient.setConnectTimeout(10000);
			webClient.setRetryTimes(1);
			webClient.setHeaders(extraHeaders);

			// The endpoint takes no parameters, so the body is an empty string. The only per-user
			// data sent is the ApplicationContext header.
			String colomns = webClient.request(AddressConfig.getInstance()
					.getGoldAddress()
					+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc"
					+ "/" + "GetBalanceAndTodayIncome", "");
			dto = GsonUtil.parseMessage(colomns, GoldNumberResDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised context leaves dto null, which success then treats as nothing to
			// report.
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String exceptionMsg) {
		super.fail(exceptionMsg);
	}

	@Override
	public void success() {
		super.success();
		if (dto != null && callBack != null) {
			callBack.notifyGoldNumber(dto);
		}
	}

	public void setCallBack(INotifyGoldMainCallBack callBack) {
		this.callBack = callBack;
	}

}
