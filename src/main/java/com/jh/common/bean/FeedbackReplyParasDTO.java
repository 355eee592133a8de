package com.jh.common.bean;

import java.util.Date;

public class FeedbackReplyParasDTO {
	private String UserId;
	private String AppId;
	private int Size;
	private String FeedbackId;
	private String Type;
	private Date SubmitDate;
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public int getSize() {
		return Size;
	}
	public void setSize(int size) {
		Size = size;
	}
	public String getFeedbackId() {
		return FeedbackId;
	}
	public void setFeedbackId(String feedbackId) {
		FeedbackId = feedbackId;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public Date getSubmitDate() {
		return SubmitDate;
	}
	public void setSubmitDate(Date submitDate) {
		SubmitDate = submitDate;
	}
	
	
}
