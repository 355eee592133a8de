package com.jh.common.messagecenter;

import java.util.ArrayList;
import java.util.List;

public class MessagePacket {
	private long packetId;
	private List<JHMessage> messages = new ArrayList<JHMessage>();

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public List<JHMessage> getMessages() {
		return messages;
	}

	public void addMsg(JHMessage msg) {
		messages.add(msg);
	}
}
