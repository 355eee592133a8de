package com.jh.market.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.task.ICallBack;
import com.jh.exception.JHException;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.GoldSubLedgerReqDTO;
import com.jh.util.GsonUtil;

import org.json.JSONObject;

/**
 * 阅读广告领取金币：服务器按消息和用户只发一次，返回发放的金币数，之后消息记为已读
 */
public class GoldSubLedgerTask extends BaseTask {

	private static final String URL = AddressConfig.getInstance().getAddress("Advertisement")
			+ "Pelmedor.AMP.ADM.SV.AdMessageSV.svc/GoldSubLedger";
	private GoldSubLedgerReqDTO reqDTO;
	private ICallBack<Integer> callBack;
	private ChatMsgEntity entity;
	private int goldNum;

	public GoldSubLedgerTask(GoldSubLedgerReqDTO reqDTO, ICallBack<Integer> callBack, ChatMsgEntity entity) {
		this.reqDTO = reqDTO;
		this.callBack = callBack;
		this.entity = entity;
	}

	@Override
	public void doTask() throws JHException {
		try {
			String result = ContextDTO.getWebClient().request(URL, GsonUtil.format(reqDTO));
			goldNum = new JSONObject(result).optInt("GoldNum");
		} catch (Exception e) {
			throw new JHException(e);
		}
		entity.setRead(true);
		AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(entity);
	}

	@Override
	public void success() {
		if (callBack != null) {
			callBack.success(goldNum);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (callBack != null) {
			callBack.fail(0);
		}
	}
}
