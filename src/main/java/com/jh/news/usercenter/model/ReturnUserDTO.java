/*
 * Holds a user profile as returned by the server, mapped by Gson onto its capitalised fields. It
 * also carries the Result and Error status of the last request and the user's paper list. Field
 * initialisers supply defaults when a key is missing: Result is false and the paper list is an
 * empty ReturnPaperListDTO. getPhoto turns relative image paths into full URLs, and
 * getMissHomeList never returns null.
 */
package com.jh.news.usercenter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.news.model.ReturnPaperListDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnUserDTO {

	public static final String TAG = "User";
	/**
	 * Stays false unless the reply sets it; the settings screens read it through isResult to
	 * choose the success or failure message.
	 */
	private boolean Result = false;
	@SerializedName("Error")
	private String Error;
	private String UserId;
	private String UserName;
	private String Photo;
	private String Sex;
	private String HometownCode;
	private String Hometown;
	private String LiveCity;
	private String MissHome;
	private String Personalized;
	@Expose
	private List<String> MissHomeList;
	private String PhoneNumber;
	private ReturnPaperListDTO PaperInfoList = new ReturnPaperListDTO();

	/**
	 * Builds a separate instance by serialising to JSON and parsing it back. It then drops the
	 * paper list, so the copy holds profile data only.
	 */
	public ReturnUserDTO copy() {
		ReturnUserDTO newDto = GsonUtil.parseMessage(GsonUtil.format(this),
				ReturnUserDTO.class);
		newDto.PaperInfoList = null;
		return newDto;
	}
	
	/**
	 * Copies only the profile fields; Result, Error, MissHomeList, PhoneNumber and PaperInfoList
	 * keep this object's values.
	 */
	public void copy(ReturnUserDTO newDto) {
		this.UserId = newDto.UserId;
		this.UserName = newDto.UserName;
		this.Photo = newDto.Photo;
		this.Sex = newDto.Sex;
		this.HometownCode = newDto.HometownCode;
		this.Hometown = newDto.Hometown;
		this.LiveCity = newDto.LiveCity;
		this.MissHome = newDto.MissHome;
		this.Personalized = newDto.Personalized;
	}
	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		this.Error = error;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getPhoto() {
		// "photos/1.jpg" becomes URL_IMAGE_BASE + "photos/1.jpg". Values starting with "http",
		// https included, are returned unchanged, and null stays null.
		if (this.Photo != null && !this.Photo.startsWith("http")) {
			return HttpUtil.URL_IMAGE_BASE + this.Photo;
		} else if (this.Photo != null && this.Photo.startsWith("http")) {
			return this.Photo;
		}
		return null;
	}

	public void setPhoto(String photo) {
		this.Photo = photo;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getHometown() {
		return Hometown;
	}

	public void setHometown(String hometown) {
		this.Hometown = hometown;
	}

	public String getLiveCity() {
		return LiveCity;
	}

	public void setLiveCity(String liveCity) {
		this.LiveCity = liveCity;
	}

	public String getMissHome() {
		return MissHome;
	}

	public void setMissHome(String missHome) {
		this.MissHome = missHome;
	}

	/**
	 * @return the personalized
	 */
	public String getPersonalized() {
		return Personalized;
	}

	/**
	 * @param personalized
	 *            the personalized to set
	 */
	public void setPersonalized(String personalized) {
		this.Personalized = personalized;
	}

	public ReturnPaperListDTO getPaperInfoList() {
		return PaperInfoList;
	}

	public void setPaperInfoList(ReturnPaperListDTO paperInfoList) {
		this.PaperInfoList = paperInfoList;
	}

	/**
	 * @return the missHomeList
	 */
	public List<String> getMissHomeList() {
		// Created on first read, so callers can add entries without a null check.
		if (MissHomeList == null) {
			MissHomeList = new ArrayList<String>();
		}
		return MissHomeList;
	}

	/**
	 * @param missHomeList
	 *            the missHomeList to set
	 */
	public void setMissHomeList(List<String> missHomeList) {
		MissHomeList = missHomeList;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getHometownCode() {
		return HometownCode;
	}

	public void setHometownCode(String hometownCode) {
		HometownCode = hometownCode;
	}

}
