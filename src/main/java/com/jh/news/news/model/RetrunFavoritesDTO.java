/*
 * Holds a favourites reply: a Result flag, an Error text, total and today counts, and a list of
 * news items, each with a getter and setter.
 */
package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.List;

public class RetrunFavoritesDTO {

	private boolean Result;
	private String Error;
	private int TotalCount;
	private int TodayCount;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		this.TotalCount = totalCount;
	}

	public int getTodayCount() {
		return TodayCount;
	}

	public void setTodayCount(int todayCount) {
		this.TodayCount = todayCount;
	}

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	/**
	 * Starts as an empty ArrayList, so getNewsInfoDTOs returns a list unless setNewsInfoDTOs
	 * stores null.
	 */
	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();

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

	public void setNewsInfoDTOs(List<ReturnNewsDTO> NewsInfoDTOs) {
		this.NewsInfoDTOs = NewsInfoDTOs;
	}

}
