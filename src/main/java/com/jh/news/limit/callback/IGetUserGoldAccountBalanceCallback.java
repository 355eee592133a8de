/*
 * Callback that receives the user's gold balance as an int.
 */
package com.jh.news.limit.callback;

/**
 * 获取用户金币余额 接口
 */
public interface IGetUserGoldAccountBalanceCallback {

	public void getAccountBalance(int balance);

}
