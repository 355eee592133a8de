/*
 * Holds the result of a part query: a success flag, error text, a news count, a modify time, and
 * lists of hot-spot news, news items and edit parts, all behind plain accessors.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.Date;
import java.util.List;

public class QueryPartReturnDTO {
	private String Error;
	/**
	 * NewsCount is stored separately from NewsInfoDTOs, and nothing here keeps it equal to that
	 * list's size.
	 */
	private int NewsCount;
	private Date Modifytime;
	private boolean Result;
	/**
	 * The three lists have no initializer, so their getters return null until set.
	 */
	private List<HotSpotNewsDTO> HotSpot;
	private List<ReturnNewsDTO> NewsInfoDTOs;
	private List<EditPartInfo> EditParts;

	public List<EditPartInfo> getEditParts() {
		return EditParts;
	}

	public void setEditParts(List<EditPartInfo> editParts) {
		EditParts = editParts;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		HotSpot = hotSpot;
	}

	public Date getModifytime() {
		return Modifytime;
	}

	public void setModifytime(Date modifytime) {
		Modifytime = modifytime;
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

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

}
