/*
 * Adds a picture auth code to the base auth-code bean; AuthCodeTask takes this type as its
 * request.
 */
package com.jh.common.regisiter.bean;

/**
 * 获取验证码dto
 * 
 */
public class ChangeAccountAuthCodeNewDTO extends ChangeAccountAuthCodeDTO {
	private String PicAuthCode;

	public String getPicAuthCode() {
		return PicAuthCode;
	}

	public void setPicAuthCode(String picAuthCode) {
		PicAuthCode = picAuthCode;
	}
}
