package com.jh.common.bean;

public class FeedbackMessageDTO {
	private String Id;
	private String subDate;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getsubDate() {
		return subDate;
	}

	public void setsubDate(String subDate) {
		this.subDate = subDate;
	}
}
