/*
 * Relays a contact request result, a Boolean flag and a guid, to the callback set through
 * setCallBack.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

public class ContactReqHandler {
	private ContactReqCallBack callBack;
	private Context context;
	
	public interface ContactReqCallBack {
		public void Call(Boolean pand,String guid);
	}

	public ContactReqHandler(Context context) {
		this.context = context;
	}
	
	public void process(Boolean pand,String guid){
		// Without a registered callback the result is silently dropped.
		if(callBack!=null){
			callBack.Call(pand,guid);
		}
	}

	public void setCallBack(ContactReqCallBack callBack) {
		this.callBack = callBack;
	}
	
}
