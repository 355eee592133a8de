/*
 * Handles account messages: after the base MessageHandler builds a packet, each message's JSON
 * "Code" field picks the action. Password-reset and registration notices show a toast, start a
 * background login with the account and password from the message, and post a notification.
 * Feedback notices reach the registered IFeedbackCallback only when feedback messages are enabled
 * and the current time is inside the notification window. A message without valid JSON or a "Code"
 * field is skipped with its error printed.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.bean.FeedbackMessageDTO;
import com.jh.common.login.LoginTask;
import com.jh.common.login.bean.UserMessageDto;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.test.R;
import com.jh.util.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserHandler
 * @Description: TODO(用户消息的处理)
 */
public class UserHandler extends MessageHandler{

	/**
	 * Set through SocketApi.setFeedBackCallBack; while null, feedback messages are dropped.
	 */
	private IFeedbackCallback feedbackCallback;
	private Context context;

	public UserHandler(Context context){
		this.context = context;
	}
	/**
	 * @param feedbackCallback
	 * @Description: set feedback
	 */
	public void setFeedbackCallback(IFeedbackCallback feedbackCallback) {
		this.feedbackCallback = feedbackCallback;
	}

	@Override
	public MessagePacket process(List<String> msgids, List<List> msgs, String appId, String msgType) {
		// The packet from the base class is returned as is; this override only adds side effects.
		MessagePacket packet = super.process(msgids, msgs, appId, msgType);
		// One LoginTask serves every message in the packet and is created even when the packet is
		// empty.
		LoginTask loginTask = new LoginTask(context);
		if(packet != null)
		{
			if (packet.getMessages() != null
					&& packet.getMessages().size() > 0) {
				for(JHMessage message : packet.getMessages())
				{
					try
					{
						JSONObject jb = new JSONObject(message.getContent());
						// getString throws JSONException when "Code" is missing, which skips this
						// message.
						String code = jb.getString("Code");
						if(!TextUtils.isEmpty(code))
						{
							if(code.equalsIgnoreCase("User_UpPwd"))
							{
								UserMessageDto UserMessage = GsonUtil.parseMessage(message.getContent(), UserMessageDto.class);
								String title = context.getString(R.string.password_findback);
								BaseToastV.getInstance(context).showToastLong(context.getString(R.string.password_reset_success));
								loginTask.defaultAsyncLogin(UserMessage.getAccount(),UserMessage.getPwd());
								NotifyManager.getManager().displayNotifyMessage(title, UserMessage.getMessage());

							}
							else if(code.equalsIgnoreCase("User_Reg"))
							{
								UserMessageDto UserMessage = GsonUtil.parseMessage(message.getContent(), UserMessageDto.class);
								String title = context.getString(R.string.account_register);
								// The toast appears only when IsRegistered is present: "1" shows
								// the reset text and any other value shows the success text. The
								// login and notification below run in either case.
								if(!TextUtils.isEmpty(UserMessage.getIsRegistered()))
								{
									//0为注册成功1重置密码
									if(UserMessage.getIsRegistered().equalsIgnoreCase("1"))
									{
										BaseToastV.getInstance(context).showToastLong(context.getString(R.string.register_reset));
									}
									else
									{
										BaseToastV.getInstance(context).showToastLong(context.getString(R.string.register_success));
									}
								}
								loginTask.defaultAsyncLogin(UserMessage.getAccount(), UserMessage.getPwd());
								NotifyManager.getManager().displayNotifyMessage(title, UserMessage.getMessage());
							}
							else if(code.equalsIgnoreCase("User_Feedback"))
							{
								// Both preference checks must pass before the callback is
								// considered.
								if(MesReceiveControlPre.getInstance(context).isFeedbackMessageEnable()
										&& MesReceiveControlPre.getInstance(context).isInNotificationTime())
								{
									if(feedbackCallback!=null)
									{
										FeedbackMessageDTO feedbackMessageDTO = GsonUtil.parseMessage(message.getContent(), FeedbackMessageDTO.class);
										if(feedbackMessageDTO!=null)
										{
											// Passes the application context plus the feedback id
											// and submit date from the parsed message.
											feedbackCallback.hasAdvertisement(context.getApplicationContext(),feedbackMessageDTO.getId(),feedbackMessageDTO.getsubDate());
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return packet;
	}
}
