/*
 * Holds one part's data: id, name and parent id, ordering fields, hot-spot and default news lists,
 * and an optional news-list wrapper. It is Serializable and uses plain getters and setters. The
 * only exception is the news-list access, which falls back to a fresh wrapper when none was set.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartDTO implements Serializable {
	public static final String TAG = "PartDTO";
	/**
	 * These are type codes 0, 1 and 2, and no field in this class is checked against them.
	 */
	public static final int NORMALTYPE = 0;
	public static final int ADDTYPE = 1;
	public static final int DELETETYPE = 2;
	private int Order;
	private boolean isPoint;
	private String PartId;
	private String PartName;
	private String ParentId;
	/**
	 * Both lists start empty, so their getters return non-null lists until a setter replaces them.
	 */
	private List<HotSpotNewsDTO> HotSpot = new ArrayList<HotSpotNewsDTO>();
	private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();
	private int OrderStatus;
	private long ModifyTime;
	public ReturnNewsListDTO returnNewsListDTO;

	public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO) {
		this.returnNewsListDTO = returnNewsListDTO;
	}

	public ReturnNewsListDTO getReturnNewsListDTO() {
		// A null field yields a new wrapper that is not stored, so changes made to it are lost and
		// each such call returns a different instance.
		return returnNewsListDTO == null ? new ReturnNewsListDTO()
				: returnNewsListDTO;
	}

	public static String getTag() {
		return TAG;
	}

	public List<ReturnNewsDTO> getNewsList() {
		// This goes through getReturnNewsListDTO, so no null wrapper is dereferenced even when
		// none was set.
		return getReturnNewsListDTO().getNewsInfoDTOs();
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public boolean isPoint() {
		return isPoint;
	}

	public void setPoint(boolean isPoint) {
		this.isPoint = isPoint;
	}

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		HotSpot = hotSpot;
	}

	public List<ReturnNewsDTO> getDefaultNews() {
		return DefaultNews;
	}

	public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
		DefaultNews = defaultNews;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public long getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(long modifyTime) {
		ModifyTime = modifyTime;
	}
}
