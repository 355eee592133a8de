package com.jh.news.news.model;

import java.util.Date;

/**
 * 新闻作者的个人信息
 */
public class NewsWriterInfoDTO {
	private String HeadIcon;
	private String Name;
	private String Email;
	private String QQ;
	private String Tel;
	private String Gender;
	private Date Birthday;
	private String[] WriterTags;

	public String getHeadIcon() {
		return HeadIcon;
	}

	public String getName() {
		return Name;
	}

	public String getEmail() {
		return Email;
	}

	public String getQQ() {
		return QQ;
	}

	public String getTel() {
		return Tel;
	}

	public String getGender() {
		return Gender;
	}

	public Date getBirthday() {
		return Birthday;
	}

	public String[] getWriterTags() {
		return WriterTags;
	}
}
