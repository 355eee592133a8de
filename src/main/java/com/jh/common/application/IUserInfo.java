/*
 * Callback that receives a user's name, image and phone values.
 */
package com.jh.common.application;

public interface IUserInfo
{
	public void userInfo(String userName, String userImage, String userPhone);
}
