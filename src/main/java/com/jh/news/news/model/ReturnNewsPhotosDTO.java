/*
 * Serializable holder for a photo's name, address, description and two counts, with a getter and
 * setter for each.
 */
package com.jh.news.news.model;

import java.io.Serializable;

public class ReturnNewsPhotosDTO implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String PhotoName;
	private String PhotoAdress;
	private String Desc;
	private int PraisesCount;
	private int PhotoCount;
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public String getPhotoAdress() {
		return PhotoAdress;
	}
	public void setPhotoAdress(String photoAdress) {
		PhotoAdress = photoAdress;
	}
	public int getPhotoCount() {
		return PhotoCount;
	}
	public void setPhotoCount(int photoCount) {
		PhotoCount = photoCount;
	}
	public String getPhotoName() {
		return PhotoName;
	}
	public void setPhotoName(String photoName) {
		PhotoName = photoName;
	}
	public int getPraisesCount() {
		return PraisesCount;
	}
	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}
}
