/*
 * Fetches trade data for the current user from the server: a page of single trade records in a
 * time range, and per-month gold totals over a span of months. Each task builds an
 * ApplicationContext header and a JSON body from its constructor arguments plus the user id, then
 * parses the response in doTask. It reports the resulting list to its callback from both success()
 * and fail(). The tasks run through the activity held in the shared static context, so getInstance
 * must have been given a BaseActivity before either exec method is called.
 */
package com.pelmedor.gold.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;
import com.pelmedor.gold.dto.TradeResDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradesManager {
	private static Context context;
	private static TradesManager manager;

	public static TradesManager getInstance(Context context1) {
		if (manager == null) {
			manager = new TradesManager(context1);
		}
		// Every call replaces the stored context, so the most recent caller's activity runs the
		// tasks.
		context = context1;
		return manager;
	}

	private TradesManager(Context context1) {
		context = context1;
	}

	/** 执行获取单条交易明细Task **/
	public void execGetTradeDetailTask(GetTradeDetailTask task) {
		((BaseActivity) context).executeExclude(task);
	}

	/** 获取单条交易明细界面数据 **/
	public class GetTradeDetailTask extends BaseTask {
		private Date fromTime;
		private Date toTime;
		private int fromIndex;
		private int count;
		private TradeResDTO dto;
		private List<TradeDetailDTO> lists;
		private IGetTradeDetailCallBack callback;

		/**
		 * fromIndex and count page through the records between fromTime and toTime; all four go
		 * into the request body unchanged.
		 */
		public GetTradeDetailTask(Date fromTime1, Date toTime1, int fromIndex1,
				int count1, IGetTradeDetailCallBack callback) {
			fromTime = fromTime1;
			toTime = toTime1;
			fromIndex = fromIndex1;
			count = count1;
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
				// 请求参数
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ownerId", ContextDTO.getUserId());
				params.put("fromTime", fromTime);
				params.put("toTime", toTime);
				params.put("fromIndex", fromIndex);
				params.put("count", count);
				String json = GsonUtil.format(params);
				String res = httpClient.request(
						InterfaceUrlManager.GETTRADEDETAIL, json);
				dto = GsonUtil.<TradeResDTO> parseMessage(res,
						TradeResDTO.class);
				// Any parsed response supplies the list without checking its code, unlike
				// GetMonthTradesTask.
				if (dto != null) {
					lists = dto.getData();
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		public void fail(JHException e) {
			super.fail(e);
			if (callback != null) {
				// The callback still fires on failure; lists is null unless doTask got as far as
				// parsing a response, so receivers must accept null.
				callback.notifyTradeDetail(lists);
			}
		}

		public void success() {
			super.success();
			if (callback != null) {
				callback.notifyTradeDetail(lists);
			}
		}
	}
	/** 获取单条交易明细界面数据Task的回调接口 **/
	public interface IGetTradeDetailCallBack {
		/** 更新交易明细的数据 **/
		void notifyTradeDetail(List<TradeDetailDTO> tradeDetails);
	}

	/** 执行获取获取交易金币数排行数据的Task **/
	public void execGetMonthTradesTask(GetMonthTradesTask task) {
		((BaseActivity) context).executeExclude(task);
	}

	/** 获取交易中的金币数排行数据 **/
	public class GetMonthTradesTask extends BaseTask {
		private Date endMonth;
		private int months;
		private TradeMonthDTO dto;
		private List<TradeMonthDetailDTO> lists;
		private IGetMonthTradesCallBack callback;

		/**
		 * endMonth and months go into the request body unchanged, together with the user id.
		 */
		public GetMonthTradesTask(Date endMonth1, int months1,
				IGetMonthTradesCallBack callback) {
			endMonth = endMonth1;
			months = months1;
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
				// 请求参数
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ownerId", ContextDTO.getUserId());
				params.put("endMonth", endMonth);
				params.put("months", months);
				String str = GsonUtil.format(params);
				String res = httpClient.request(
						InterfaceUrlManager.GETMONTHTRADES, str);
				dto = GsonUtil.<TradeMonthDTO> parseMessage(res,
						TradeMonthDTO.class);
				// Only a response whose code is 0 fills the list; any other code leaves it null
				// for the callback.
				if (dto != null && dto.getCode() == 0) {
					lists = dto.getData();
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}
		}

		public void fail(JHException e) {
			super.fail(e);
			if (callback != null) {
				callback.notifyTradeMonthList(lists);
			}
		}

		public void success() {
			super.success();
			if (callback != null) {
				callback.notifyTradeMonthList(lists);
			}
		}
	}
	/** 获取交易中的金币数排行任务Task的回调接口 **/
	public interface IGetMonthTradesCallBack {
		/** 更新获取交易中的金币数排行 的数据 **/
		void notifyTradeMonthList(List<TradeMonthDetailDTO> tradeMonths);
	}
}
