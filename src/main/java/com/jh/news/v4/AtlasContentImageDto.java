package com.jh.news.v4;

import java.io.Serializable;

/**
 * 图集中的一张图片
 */
public class AtlasContentImageDto implements Serializable {
	private String Desc;
	private String PhotoAdress;
	private boolean isSave;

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

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}
}
