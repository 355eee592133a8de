package com.jh.common.bean;

import java.io.Serializable;

public class OnLineUserDTO implements Serializable{
	/**
	 *用户ID
	 */
	private String userid;
	/**
	 * 上次在线时间
	 */
	private long onlineTime;
	public OnLineUserDTO(String userid, long onlineTime){
		this.userid = userid;
		this.onlineTime = onlineTime;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public long getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
}
