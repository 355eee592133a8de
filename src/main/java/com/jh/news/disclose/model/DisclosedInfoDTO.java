/*
 * Holds one revelation as exchanged with the server and stored in the local table. Status holds
 * the content kind (TEXT through LOCATION), and SendSuccessful holds the send state (FAILED,
 * SUCCESSFUL, UPLOADING). The two constant groups reuse the values 0 to 2, so a value only makes
 * sense next to its field. A new object defaults to the current time, user-sent, successfully
 * sent, and progress -1.
 */
package com.jh.news.disclose.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 博料信息
 */
public class DisclosedInfoDTO implements Serializable {

	/** 发送失败 */
	public static final int FAILED = 0;
	/** 发送成功 */
	public static final int SUCCESSFUL = 1;
	/** 发送中。。。 */
	public static final int UPLOADING = 2;
	/**
	 * Content kinds kept in Status; the local table stores no picture URL for TEXT and LOCATION.
	 */
	public static final int TEXT = 0;
	public static final int PICTURE = 1;
	public static final int AUDIO = 2;
	public static final int VEDIO = 3;
	public static final int LOCATION = 4;

	private static final long serialVersionUID = -3031767183555230975L;
	private String SenderName;
	/** 博料id **/
	private String Id;
	/** 博料创建时间 **/
	private Date CreateDate = new Date();
	/** 博料内容 **/
	private String Content;

	private String HeadIconUrl;
	private boolean IsUserSend = true;
	private long Size;


	/**
	 * One of the content kinds above, not a send state.
	 */
	private int Status;
	private int SendSuccessful = SUCCESSFUL;

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}

	/**
	 * -1 until a progress value is set.
	 */
	private int Progress = -1;

	/** 数据库插入返回的行id **/
	private long mainId;

	/**
	 * Access the Id field, which the local table uses as its primary key.
	 */
	public String getDisclosedId() {
		return Id;
	}

	public void setDisclosedId(String disclosedId) {
		this.Id = disclosedId;
	}

	public String getHeadIconUrl() {
		return HeadIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.HeadIconUrl = headIconUrl;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	public Date getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(Date CreateDate) {
		this.CreateDate = CreateDate;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public boolean isUserSend() {
		return IsUserSend;
	}

	public void setIsUserSend(boolean isUserSend) {
		IsUserSend = isUserSend;
	}

	public long getMainId() {
		return mainId;
	}

	public void setMainId(long mainId) {
		this.mainId = mainId;
	}

	public int getSendSuccessful() {
		return SendSuccessful;
	}

	public void setSendSuccessful(int sendSuccessful) {
		SendSuccessful = sendSuccessful;
	}

	public long getSize() {
		return Size;
	}

	public void setSize(long size) {
		this.Size = size;
	}


	/**
	 * Read and written through getUserId and setUserId; stored in the table's userId column.
	 */
	private String SenderId;

	public String getUserId() {
		return SenderId;
	}

	public void setUserId(String userId) {
		this.SenderId = userId;
	}


}
