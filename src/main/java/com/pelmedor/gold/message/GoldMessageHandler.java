/*
 * Filters message packets before the default message-center handling. For each message, the JSON
 * content is read for "Code". Transfer, payout and "AdRedPaper" codes are sent with their
 * "Content" to a shared DefaultGoldMesHandler and removed from the packet. All other messages,
 * including those whose JSON cannot be parsed or lacks either field, go to handleBusinessMessage
 * and stay in the packet for super.handleMessage.
 */
package com.pelmedor.gold.message;

import android.text.TextUtils;

import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldMessageHandler extends DefaultMessageHandler {
	/**
	 * The field is static, so each new instance replaces the handler that getHandler returns.
	 */
	private static IGoldMessage handler;
	public GoldMessageHandler(){
		handler = new DefaultGoldMesHandler();
	}
	public static DefaultGoldMesHandler getHandler(){
		if(handler==null){
			handler = new DefaultGoldMesHandler();
		}
		return (DefaultGoldMesHandler)handler;
	}
	@Override
	public void handleMessage(MessagePacket msgPacket) {
		if(msgPacket!=null&&msgPacket.getMessages()!=null){
			   Iterator<JHMessage> it = msgPacket.getMessages().iterator();
		       while(it.hasNext()){
		    	   JHMessage jhMessage = it.next();
		    	   try {
					JSONObject object = new JSONObject(jhMessage.getContent());
					String code = object.getString("Code");
					if(!TextUtils.isEmpty(code)&&(
							code.equalsIgnoreCase(DefaultGoldMesHandler.TF) 
							|| code.equalsIgnoreCase("AdRedPaper")
							|| code.equalsIgnoreCase(DefaultGoldMesHandler.WDP)
							|| code.equalsIgnoreCase(DefaultGoldMesHandler.WDR))
						&& handler!=null){
						handler.handleMessage(code, object.getString("Content"));
						it.remove();
					}else{
						handleBusinessMessage(jhMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handleBusinessMessage(jhMessage);
				}
		       }
		}
		super.handleMessage(msgPacket);
	}
	/**
	 * Empty here; subclasses can override it to handle the codes this class does not route.
	 */
	public void handleBusinessMessage(JHMessage msg) {

	}
	


}
