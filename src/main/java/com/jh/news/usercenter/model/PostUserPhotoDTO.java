package com.jh.news.usercenter.model;

/**
 * 上传用户头像的请求（Base64）
 */
public class PostUserPhotoDTO {
	private String userPhoto;

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
