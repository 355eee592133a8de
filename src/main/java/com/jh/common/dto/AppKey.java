/*
 * Data holder extending ReturnInfo that carries a status code and three app key strings, each
 * named for a social service. Its getters and setters read and assign the fields directly, with no
 * checks.
 */
package com.jh.common.dto;

import com.jh.common.bean.ReturnInfo;

public class AppKey extends ReturnInfo{

	private int StatusCode;
	private String QQAppKey;
	private String SinaWeiboAppKey;
	private String WeiXinAppKey;
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getQQAppKey() {
		return QQAppKey;
	}
	public void setQQAppKey(String qQAppKey) {
		QQAppKey = qQAppKey;
	}
	public String getSinaWeiboAppKey() {
		return SinaWeiboAppKey;
	}
	public void setSinaWeiboAppKey(String sinaWeiboAppKey) {
		SinaWeiboAppKey = sinaWeiboAppKey;
	}
	public String getWeiXinAppKey() {
		return WeiXinAppKey;
	}
	public void setWeiXinAppKey(String weiXinAppKey) {
		WeiXinAppKey = weiXinAppKey;
	}
	
	
}
