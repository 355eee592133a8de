/*
 * Reports the user's gold balance to IGetUserGoldAccountBalanceCallback; doTask sets a fixed value
 * of 1000 without a request, and success and fail both pass the current field value to the same
 * callback method.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.news.limit.callback.IGetUserGoldAccountBalanceCallback;

/** 
* @ClassName: GetUserGoldAccountBalanceTask 
* @Description: 获取用户金币账户余额
*  
*/
public class GetUserGoldAccountBalanceTask extends BaseTask {

	/**
	 * -1 is what the callback gets if doTask never assigned a balance, because fail sends this
	 * field as it stands.
	 */
	private int goldAccountBalance = -1 ;
	private IGetUserGoldAccountBalanceCallback callback ;
	
	@Override
	public void doTask() throws JHException {
		//TODO 模拟获取用户金币账户余额
		goldAccountBalance = 1000 ;
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			callback.getAccountBalance(goldAccountBalance);
		}
	}

	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.getAccountBalance(goldAccountBalance);
		}
	}

	public IGetUserGoldAccountBalanceCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetUserGoldAccountBalanceCallback callback) {
		this.callback = callback;
	}

	
	
}
