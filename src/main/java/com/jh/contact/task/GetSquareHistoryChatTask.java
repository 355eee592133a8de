/*
 * Fetches square chat history. doTask posts the request DTO as JSON, success parses the reply and
 * hands its message list to the callback, and fail reports null.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.domain.ReturnHistoryChat;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

/** 
 * 类描述：群聊  获取历史聊天记录
 */
public class GetSquareHistoryChatTask extends BaseTask{

	private ReqHistoryChatDTO reqDTO;
	private ICallBack<List<MessageBody>> callBack;
	private String result;
	private ReturnHistoryChat reqResult;
	
	public GetSquareHistoryChatTask(ReqHistoryChatDTO reqDTO, ICallBack<List<MessageBody>> callBack) {
		this.reqDTO = reqDTO;
		this.callBack = callBack;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// With no request DTO, result stays null, and success passes null to the callback
			// without a toast.
			if(reqDTO != null) {
	           result =  client.request(HttpUtils.HISTORY_SQUARE_CHAT, GsonUtil.format(reqDTO));
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			fail("");
		}
	}

	@Override
	public void success() {
		super.success();
		if(!TextUtils.isEmpty(result)) {
			try {
				// A parse error calls fail(""), so the callback receives fail(null); because
				// reqResult stays null, it then also receives success(null).
				reqResult = GsonUtil.parseMessage(result, ReturnHistoryChat.class);
			} catch (Exception e) {
				fail("");
			}
		}
		
		if(callBack != null) {
			List<MessageBody> bodys = null;
			if(reqResult != null) {
				bodys = reqResult.getMessageBody();
				// A parsed reply without a message list means there is no more history; the toast
				// tells the user and success still receives null.
				if(bodys == null) {
					BaseToastV.getInstance(getContext()).showToastShort("亲~没有更多历史聊天记录了");
				}
			}
			callBack.success(bodys);
		}
	}

	@Override
	public void fail(String result) {
		super.fail(result);
		if(callBack != null) {
			callBack.fail(null);
		}
	}
}
