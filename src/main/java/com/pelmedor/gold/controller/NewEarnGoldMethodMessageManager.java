/*
 * Keeps a process-wide list of earn codes the user has not used yet, which drives the red-dot
 * markers, and refreshes it from the server in a background task. Callers get the single instance
 * through getManager and queue a GetNoUserEarnTask with execGetNoUserEarnTask. On success the task
 * replaces the list and hands it to its callback. The marker queries and removeSpotByEarnCode then
 * read and shrink that same list.
 */
package com.pelmedor.gold.controller;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.dto.GetNoUserEarn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewEarnGoldMethodMessageManager {
	public List<String> getNoUserEarns() {
		return noUserEarns;
	}

	public void setNoUserEarns(List<String> noUserEarns) {
		this.noUserEarns = noUserEarns;
	}

	public void clearEarns() {
		this.noUserEarns.clear();
	}

	private static Context context;
	private static NewEarnGoldMethodMessageManager manager;
	private ConcurrenceExcutor concurrenceExcutor;
	private List<String> noUserEarns = new ArrayList<String>();

	/**
	 * Lazily creates the single instance; the context only matters on the first call, and later
	 * arguments are ignored.
	 */
	public static NewEarnGoldMethodMessageManager getManager(Context context1) {
		if (manager == null) {
			manager = new NewEarnGoldMethodMessageManager(context1);
		}
		return manager;
	}

	private NewEarnGoldMethodMessageManager(Context context1) {
		context = context1;
		concurrenceExcutor = new ConcurrenceExcutor(1);
	}

	/** 是否存在新的金币项目，目前始终返回false */
	public boolean hasNewMethod() {
		return false;
	}

	/** 用于收入明细与获取金币首界面是否显示新方法的小红点。 */
	public boolean showNewEarnSpot() {
		if (noUserEarns != null && noUserEarns.size() > 0) {
			return true;
		}
		return false;
	}
	/**用于在获取金币－中，是否需要给ListView的每项是否显示小红点。 */
	public boolean showNewEarnSpotOnItem(String earnCode) {
		return noUserEarns.contains(earnCode);
	}
	/** 点击项目后删除单条小红点 */
	public void removeSpotByEarnCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			for (int i = 0; i < noUserEarns.size(); i++) {
				String string = noUserEarns.get(i);
				if (string.equalsIgnoreCase(code)) {
					noUserEarns.remove(string);
					// Removing shifts the next element into index i, so stepping back rechecks it;
					// e.g. with [A, A] and code "a" the case-insensitive match removes both
					// entries.
					i--;
				}
			}
		}
	}
	/** 执行获取未使用小红点项目的任务 */
	public void execGetNoUserEarnTask(boolean isLogin,
			GetNoUserEarnTask getNoUserEarn) {
		// Queues the task only for a logged-in user and only when the same task object is not
		// already queued, so repeated calls don't stack.
		if (isLogin && !concurrenceExcutor.hasTask(getNoUserEarn)) {
			concurrenceExcutor.addTask(getNoUserEarn);
			return;
		}
	}
	/** 获取未使用小红点项目的任务 */
	public class GetNoUserEarnTask extends BaseTask {
		private GetNoUserEarn dto;
		private IGetNoUserEarnCallBack callback;

		public GetNoUserEarnTask(IGetNoUserEarnCallBack callback) {
			this.callback = callback;
		}

		public void doTask() throws JHException {
			Map<String, String> header = new HashMap<String, String>();
			header.put("ApplicationContext",
					ContextDTO.getEncodedString());
			try {
				JHHttpClient httpClient = ContextDTO.getWebClient();
				httpClient.setConnectTimeout(30000);
				httpClient.setRetryTimes(1);
				httpClient.setHeaders(header);
				String res = httpClient.request(
						InterfaceUrlManager.GETNOUSEREARN_NEW, "");
				dto = GsonUtil.<GetNoUserEarn> parseMessage(res,
						GetNoUserEarn.class);
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		public void fail(JHException e) {
			super.fail(e);
		}

		public void success() {
			super.success();
			// The list is stored only when both a callback and a parsed response exist; with a
			// null callback the fetched codes are dropped.
			if (callback != null) {
				if (dto != null) {
					setNoUserEarns(dto.getData());
					callback.doTaskWithData(dto.getData());
				}

			}
		}
	}
	/** 请求未使用小红点项目的任务回调接口 */
	public interface IGetNoUserEarnCallBack {
		void doTaskWithData(List<String> list);
	}
}
