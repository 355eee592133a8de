package com.jh.market.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.task.ICallBack;
import com.jh.exception.JHException;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.AdReplyReqDTO;
import com.jh.util.GsonUtil;

import org.json.JSONObject;

/**
 * 回复广告：发送成功或失败都记入消息状态
 */
public class ReplyAdTask extends BaseTask {

	private static final String URL = AddressConfig.getInstance().getAddress("Advertisement")
			+ "Pelmedor.AMP.ADM.SV.AdMessageSV.svc/ReplyAdMessage";
	private AdReplyReqDTO reqDTO;
	private ChatMsgEntity entity;
	private ICallBack<String> callBack;
	private String message;

	public ReplyAdTask(AdReplyReqDTO reqDTO, ChatMsgEntity entity, ICallBack<String> callBack) {
		this.reqDTO = reqDTO;
		this.entity = entity;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		boolean sent = false;
		try {
			JSONObject reply = new JSONObject(ContextDTO.getWebClient().request(URL, GsonUtil.format(reqDTO)));
			sent = reply.optBoolean("IsSuccess");
			message = reply.optString("Message");
		} catch (Exception e) {
			message = e.getMessage();
		}
		entity.setComMeg(sent ? 1 : 2);
		entity.setStatus(sent ? ChatMsgEntity.SUCCESS : ChatMsgEntity.FAIL);
		AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(entity);
		if (!sent) {
			throw new JHException(message);
		}
	}

	@Override
	public void success() {
		if (callBack != null) {
			callBack.success(message);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (callBack != null) {
			callBack.fail(errorMessage);
		}
	}
}
