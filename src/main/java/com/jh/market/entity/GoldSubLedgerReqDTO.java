package com.jh.market.entity;

/**
 * 阅读广告领取金币的请求
 */
public class GoldSubLedgerReqDTO {
	private GoldSubLedgerDTO dto;

	public void setDto(GoldSubLedgerDTO dto) {
		this.dto = dto;
	}

	public class GoldSubLedgerDTO {
		private boolean Anonymous;
		private String MsgId;
		private String UserId;

		public void setAnonymous(boolean anonymous) {
			Anonymous = anonymous;
		}

		public void setMsgId(String msgId) {
			MsgId = msgId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}
	}
}
