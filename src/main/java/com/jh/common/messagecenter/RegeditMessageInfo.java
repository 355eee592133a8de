package com.jh.common.messagecenter;

import java.io.Serializable;

public class RegeditMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String AppId;
	private String UserId;
	private String PacketName;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getPacketName() {
		return PacketName;
	}

	public void setPacketName(String packetName) {
		PacketName = packetName;
	}
}
