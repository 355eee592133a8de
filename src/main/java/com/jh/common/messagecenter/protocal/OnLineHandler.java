/*
 * Converts an online-status reply into an OnLineDTO and passes it to the registered
 * IOnLineCallback via hasAdvertisement. One OnLineDTO is reused across calls, so its ret flag and
 * user list are overwritten each time.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

import com.jh.common.bean.OnLineDTO;
import com.jh.common.bean.OnLineUserDTO;
import com.jh.common.messagecenter.IOnLineCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public class OnLineHandler {
	private IOnLineCallback iOnLineCallback;
	private OnLineDTO lineDTO;
	private Context context;
	
	public OnLineHandler(Context context) {
		this.context = context;
	}
	
	public void setIOnLineCallback(IOnLineCallback iOnLineCallback) {
		this.iOnLineCallback = iOnLineCallback;
	}

	public void process(String appid,String ret, String userids) {
		// With no callback nothing is parsed or built.
		if (iOnLineCallback!=null) {
			if(lineDTO == null){
				lineDTO = new OnLineDTO();
			}
			lineDTO.setRet(StringToBoolean(ret));
			getUserids(lineDTO,userids);
			iOnLineCallback.hasAdvertisement(context, lineDTO);
		}
	}
	
	private boolean StringToBoolean(String string) {
		// Only "1", after trimming, counts as true; null or any other text is false.
		return string != null && string.trim().equals("1");
	}
	
	private void getUserids(OnLineDTO lineDTO, String string) {
		// A null string leaves the previous call's user list in place.
		if(string != null){
			if(lineDTO.getUserids() == null){
				lineDTO.setUserids(new ArrayList<OnLineUserDTO>());
			}
			lineDTO.getUserids().clear();
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray jsonArray2 = jsonArray.getJSONArray(i);
					// Expects an array of pairs, e.g. [["u1",5]] gives one OnLineUserDTO built
					// from "u1" and 5; a parse error stops the loop, keeping entries added so far.
					lineDTO.getUserids().add(new OnLineUserDTO(jsonArray2.getString(0), jsonArray2.getLong(1)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
