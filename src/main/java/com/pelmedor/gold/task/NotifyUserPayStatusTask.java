/*
 * Tells the lottery service that the logged-in user has bought for a given lottery id, by posting
 * lotteryId and userId as JSON to UpdateWinPlayerBuyed. The reply is ignored and no success or
 * fail hooks are overridden, so callers get no result back.
 */
package com.pelmedor.gold.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器汇报用户的支付状态
 */
public class NotifyUserPayStatusTask extends BaseTask {
	private String lotteryId;

	public NotifyUserPayStatusTask(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	@Override
	public void doTask() throws JHException {
		
		// A null or empty id fails the task before any network work.
		if(TextUtils.isEmpty(lotteryId)){
			throw new JHException("lotteryId is null");
		}
		
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();
			webClient.setConnectTimeout(10000);
			webClient.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("lotteryId", lotteryId);
			reqs.put("userId", ILoginService.getIntance().getLoginUserId());					
			webClient.request(AddressConfig.getInstance()
					.getAddress("GameAddress")
					+ "Pelmedor.AMP.Game.BP.LotteryInfoBP.svc"
					+ "/"
					+ "UpdateWinPlayerBuyed", GsonUtil.toJson(reqs));
		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised context is only logged, so the task still ends without an error.
			e.printStackTrace();
		}
	}
}
