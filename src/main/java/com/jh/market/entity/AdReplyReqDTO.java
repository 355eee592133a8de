package com.jh.market.entity;

/**
 * 回复广告的请求
 */
public class AdReplyReqDTO {
	private AdReplyDTO dto;

	public AdReplyDTO getDto() {
		return dto;
	}

	public void setDto(AdReplyDTO dto) {
		this.dto = dto;
	}

	public class AdReplyDTO {
		private String Content;
		private String MsgId;
		/** 1文字 2图片 */
		private int MsgType;
		private String UserId;
		/** 图片地址 */
		private String Pic;

		public void setContent(String content) {
			Content = content;
		}

		public void setMsgId(String msgId) {
			MsgId = msgId;
		}

		public void setMsgType(int msgType) {
			MsgType = msgType;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public void setPic(String pic) {
			Pic = pic;
		}
	}
}
