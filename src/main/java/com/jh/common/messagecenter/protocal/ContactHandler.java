/*
 * Relays a contact message's content, target uid and send time to the callback registered through
 * setCallBack.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

public class ContactHandler {
	private ContactCallBack callBack;
	private Context context;
	
	public interface ContactCallBack {
		public void Call(String content,String touid,String sendtime);
	}

	public ContactHandler(Context context) {
		this.context = context;
	}
	
	public void process(String content,String touid,String sendtime){
		// With no callback set the call is dropped, so setCallBack must run before process.
		if(callBack!=null){
			callBack.Call(content, touid, sendtime);
		}
	}

	public void setCallBack(ContactCallBack callBack) {
		this.callBack = callBack;
	}
	
}
