/*
 * Builds a MessagePacket from raw message batches, dropping messages whose id this instance has
 * already seen. Each message list is paired with the id at the same index, and kept messages
 * become JHMessage entries in a packet stamped with the id last set through setPacketId.
 */
package com.jh.common.messagecenter.protocal;

import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;

import java.util.ArrayList;
import java.util.List;

public class MessageHandler {
	private List<String> cacheIds = new ArrayList<String>();
	private static final int maxMsgNum = 400;

	private long packId ;

	private MessagePacket processMessages(List<String> msgids,
			List<List> msgs, String appId, String msgType) {
		
		MessagePacket packet = new MessagePacket();
		packet.setPacketId(packId);
		if (msgs != null) {
			String mid = null;
			for (int ii = 0; ii < msgs.size(); ii++) {
				mid = null;
				// Messages beyond the length of msgids get a null id; null never matches a cached
				// id, so such messages are always kept.
				if (msgids != null && msgids.size() > ii)
					mid = msgids.get(ii);
				if(!isContain(cacheIds, mid))
					parseMessages(packet,msgType,appId,msgs.get(ii), mid, cacheIds);
			}
		}
		return packet;
	}

	public void setPacketId(long packId){
		this.packId = packId;
	}
	private void parseMessages(MessagePacket packet, String msgType,String appId,List<String> msgs,
			String mid, List<String> busmsgIds) {
		JHMessage msgObj = new JHMessage();
		msgObj.setType(msgType);
		msgObj.setAppId(appId);
		msgObj.setId(mid);
		msgObj.setContent(msgs.size() > 0 ? msgs.get(0) : "");
		packet.addMsg(msgObj);

		// Blank or null ids are not cached; ids cached here also block later duplicates within the
		// same batch.
		if (mid != null && mid.trim().length() > 0)
			busmsgIds.add(mid);
		removeExpireMessage();
	}

	// Once the id cache exceeds the limit, keep only the newest half.
	private void removeExpireMessage() {
		// Example: at 401 ids, subList(401 - 200, 401) keeps 200.
		if (cacheIds.size() > maxMsgNum) {
			List<String> tempList = new ArrayList<String>(cacheIds.subList(
					cacheIds.size() - maxMsgNum / 2, cacheIds.size()));
			cacheIds.clear();
			cacheIds.addAll(tempList);
		}
	}

	private boolean isContain(List<String> ids, String mid) {
		for (String msgId : ids) {
			// The comparison ignores case, so "AB" and "ab" count as the same id.
			if (msgId.equalsIgnoreCase(mid))
				return true;
		}
		return false;
	}

	public MessagePacket process(List<String> msgids, List<List> msgs,
			String appId, String msgType) {
		return processMessages(msgids, msgs, appId, msgType);
	}
}
