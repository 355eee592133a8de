/*
 * Callback contract that receives a message code and its raw content string.
 */
package com.pelmedor.gold.message;

public interface IGoldMessage {
	public void handleMessage(String code,String content);
}
