/*
 * Models a recommendation response made of a code, a success flag, a message and a list of Bean
 * items. Each Bean holds a created date, news id, photo address and title, and both classes
 * implement Serializable.
 */
package com.jh.news.v4;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QueryRecommendByNewsId implements Serializable {
	private int Code;
	private boolean IsSuccess;
	private String Message;
	private List<Bean> Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public List<Bean> getData() {
		return Data;
	}

	public void setData(List<Bean> data) {
		Data = data;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Bean is a non-static inner class, so each instance needs an enclosing
	 * QueryRecommendByNewsId, and serializing a Bean also writes that enclosing object.
	 */
	public class Bean implements Serializable {
		private Date CreatedDate;
		private String NewsId;
		private String PhotoAdress;
		private String Title;

		public Date getCreatedDate() {
			return CreatedDate;
		}

		public void setCreatedDate(Date createdDate) {
			CreatedDate = createdDate;
		}

		public String getNewsId() {
			return NewsId;
		}

		public void setNewsId(String newsId) {
			NewsId = newsId;
		}

		public String getPhotoAdress() {
			return PhotoAdress;
		}

		public void setPhotoAdress(String photoAdress) {
			PhotoAdress = photoAdress;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

	}
}
