/*
 * Loads a page of stored chat messages between the current user and one peer from the local
 * database. Emoticon text is converted into spannable form, and the list is passed to the callback
 * when the task succeeds.
 */
package com.jh.contact.task;

import android.text.SpannableString;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.exception.JHException;

import java.util.Date;
import java.util.List;

/** 
 * 类描述：单聊页面  点击加载【加载更多】   去数据库中翻阅
 */
public class LoadMoreTask extends BaseTask {

	private Date date;
	private int pageSize;
	private String userId;
	private List<ChatMsgEntity> chatMessages;
	private ICallBack<List<ChatMsgEntity>> callBack;

	public LoadMoreTask(String userId, Date date, int pageSize, 
			ICallBack<List<ChatMsgEntity>>callBack) {
		this.date = date;
		this.pageSize = pageSize;
		this.userId = userId;
		this.callBack = callBack;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			// Any exception, including a null message text inside the loop, is printed and
			// swallowed. Success then delivers whatever chatMessages holds, which may be null or
			// only partly converted.
			chatMessages = ContactDetailHelper.getInstance(AppSystem.getInstance().getContext()).queryAdviewsChatMsg(ContextDTO.getCurrentUserId(), userId, date, pageSize);
			if(chatMessages != null) {
				for(ChatMsgEntity chatMsgEntity : chatMessages) {
					String message = chatMsgEntity.getMessage();
					// Only text containing both a '[' and a ']' goes through FaceConversionUtil;
					// other messages get no spannable string.
					if(message.contains("[")&&message.contains("]")){
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(AppSystem.getInstance().getContext(),chatMsgEntity.getMessage());
						chatMsgEntity.setSpannableString(spannableString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void success() {
		super.success();
		if(callBack != null) {
			callBack.success(chatMessages);
		}
	}
}
