/*
 * Requests the current app's share app ids from the app server and passes the parsed AppKey to a
 * caller's IGetAppId callback. Access goes through a lazily created singleton. getAppId queues a
 * BaseTask on ConcurrenceExcutor: doTask makes the blocking request, and success or fail then
 * calls the callback.
 */
package com.jh.common.server;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dto.AppKey;
import com.jh.common.minterface.IGetAppId;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class FetchFromServer {

	private static FetchFromServer instance;
	private static Object object = new Object();

	private FetchFromServer() {

	}

	public static FetchFromServer getInstance() {
		if (instance != null) {
			return instance;
		}
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance.
		synchronized (object) {
			if (instance != null) {
				return instance;
			}
			instance = new FetchFromServer();
		}
		return instance;
	}

	/**
	 * 获得分享appId，结果通过回调返回.
	 */
	public void getAppId(final Context context,final IGetAppId getAppId) {
		// With no network the request is skipped and the callback is never invoked.
		if (NetStatus.hasNet(context)) {
			BaseTask getAppIdTask = new BaseTask() {

				String str = null;
				AppKey appKey = null;
				@Override
				public void doTask() throws JHException {
					String url = AddressConfig.getInstance().getAPPAddress()
							+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/GetShareAppIds";

					try {
						JHHttpClient httpClient = ContextDTO.getWebClient();

				         JsonObject jsonObject = new JsonObject();
				         // The request body is a JSON object with the single property appId, taken
				         // from AppSystem.
				         jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
				         str = httpClient.request(url, jsonObject.toString());
						 appKey = GsonUtil.parseMessage(str, AppKey.class);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, in either the request or the parse, is rethrown as
						// JHException so the task takes its fail path.
						throw new JHException();
					}

				}
				@Override
				public void success() {
					super.success();
					getAppId.getAppId(appKey);
				}
				@Override
				public void fail(JHException e) {
					// The callback still runs on failure, usually with a null appKey, because
					// appKey is assigned only by the last step of doTask.
					getAppId.getAppId(appKey);
					super.fail(e);
				}
			};
			ConcurrenceExcutor.getInstance().appendTask(getAppIdTask);
		}else{
			LogUtil.println("没有网络，获取分享Id失败");
		}
	}

}
