/*
 * Serializable holder that pairs an integer message code with a success flag, with no logic beyond
 * its accessors.
 */
package com.jh.news.imageandtest.bean;

import java.io.Serializable;

public class JudgeAtlas implements Serializable{
	private int Message;
	private boolean IsSuccess;
	public int getMessage() {
		return Message;
	}
	public void setMessage(int message) {
		Message = message;
	}
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	
	
}
