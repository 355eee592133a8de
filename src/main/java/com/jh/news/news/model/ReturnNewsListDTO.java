/*
 * Wraps a list of news items with a count and a Result/Error pair.
 */
package com.jh.news.news.model;

import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表返回类
 * 
 * 
 */
public class ReturnNewsListDTO {
	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();

	/**
	 * Starts as a failure carrying the app's network-error text, so an instance that is never
	 * filled reports an error; reading that string at construction needs NewsApplication's
	 * instance.
	 */
	private boolean Result = false;

	private String Error = NewsApplication.getInstance().getString(
			R.string.network_error);

	private int NewsCount;// 数量

	public ReturnNewsListDTO() {
		NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	}

	/**
	 * getPartList and getNewsInfoDTOs return the same list, so either name reads the items.
	 */
	public List<ReturnNewsDTO> getPartList() {
		return NewsInfoDTOs;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public int getNewsCount() {
		return NewsCount;
	}

	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public void setNewsInfoDTOs(List<ReturnNewsDTO> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
	}
}
