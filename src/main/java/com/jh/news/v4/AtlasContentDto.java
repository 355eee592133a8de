package com.jh.news.v4;

import com.jh.news.news.model.ReturnNewsDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 图集详情及推荐阅读
 */
public class AtlasContentDto implements Serializable {
	private boolean IsSuccess;
	private String Message;
	private List<Bean> Data;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public List<Bean> getData() {
		return Data;
	}

	public void setData(List<Bean> data) {
		Data = data;
	}

	public class Bean implements Serializable {
		private List<AtlasContentImageDto> PhotosList;
		private List<ReturnNewsDTO> NewsList;

		public List<AtlasContentImageDto> getPhotosList() {
			return PhotosList;
		}

		public void setPhotosList(List<AtlasContentImageDto> photosList) {
			PhotosList = photosList;
		}

		public List<ReturnNewsDTO> getNewsList() {
			return NewsList;
		}

		public void setNewsList(List<ReturnNewsDTO> newsList) {
			NewsList = newsList;
		}
	}
}
