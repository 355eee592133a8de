/*
 * Static registry mapping an object code to a notification id; a later set for the same code
 * overwrites, and unknown codes yield -1.
 */
package com.pelmedor.gold.controller;

import java.util.HashMap;
import java.util.Map;

public class NotifyManager {
	private  static Map<String, Integer> notifyId = new HashMap<String, Integer>();
	public static void setNotifyIds(String objectCode, int notify){
		notifyId.put(objectCode, notify);
	}
	public static int getNotifyId(String objectCode){
		int notify = -1;
		if(notifyId.containsKey(objectCode)){
			notify = notifyId.get(objectCode);
		}
		return notify; 
	}
}
