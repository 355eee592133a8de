/*
 * Fetches the list of earnable items for this app from the game service and hands the parsed
 * GoldTuple to an IGetEarnItemsCallBack. prepareTask shows a loading indicator. doTask checks
 * connectivity, sends the encoded application context as a header, posts appId and client as JSON,
 * and stores the parsed reply. success and fail both dismiss the indicator. Results are dropped
 * silently unless a callback was set through setCallBack before the outcome hooks run.
 */
package com.pelmedor.gold.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.R;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.dto.GoldTuple;
import com.jh.contact.util.NetUtils;
import com.pelmedor.gold.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class GetEarnItemsTask extends BaseTask {
	private GoldTuple dto;
	private IGetEarnItemsCallBack callBack;
	private Context context;

	public IGetEarnItemsCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IGetEarnItemsCallBack callBack) {
		this.callBack = callBack;
	}

	public GetEarnItemsTask(Context context) {
		this.context = context;
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		// Dismissed in both fail and success, so each run pairs one show with one dismiss.
		ViewUtil.showProgressView(context, R.string.loading);
	}

	@Override
	public void doTask() throws JHException {
		// Failing fast without a network avoids waiting out the 10 second connect timeout.
		if (!NetUtils.isNetworkConnected(context)) {
			throw new JHException("net do not work!!!");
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
			reqs.put("appId", AppSystem.getInstance().getAppId());
			reqs.put("client", "android");
			// The URL is the game address base, then the service file, then "/GetGames". The body
			// is a JSON object with appId and client keys.
			String colomns = webClient.request(AddressConfig.getInstance()
					.getGameAddress()
					+ "Pelmedor.AMP.Game.BP.GameBP.svc" + "/" + "GetGames",
					GsonUtil.toJson(reqs));
			dto = GsonUtil.parseMessage(colomns, GoldTuple.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e.toString());
		}
	}

	@Override
	public void fail(String exceptionMsg) {
		if (callBack != null) {
			callBack.getItemsFail();
		}
		ViewUtil.dimissProgressView(context);
	}

	@Override
	public void success() {
		ViewUtil.dimissProgressView(context);
		// A null parse result counts as no data: the callback is not called and no failure is
		// reported.
		if (dto != null && callBack != null) {
			callBack.initItemsData(dto);
		}
	}

}
