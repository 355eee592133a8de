/*
 * Extends the base duplicate filtering so that any resulting packet holding at least one message
 * is also pushed to the MessageClient singleton before being returned.
 */
package com.jh.common.messagecenter.protocal;

import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;

import java.util.List;

public class BusinessHandler extends MessageHandler {

	@Override
	public MessagePacket process(List<String> msgids, List<List> msgs,
			String appId, String msgType) {
		MessagePacket packet =  super.process(msgids, msgs, appId, msgType);
		if(packet!=null && packet.getMessages()!=null && packet.getMessages().size()>0)
			MessageClient.getInstance().notifyMessage(packet);
		return packet;
	}
}
