/*
 * Defines the calls a PublicClientWebView makes on its owner, which WebJsFactory implements and
 * attaches through setCallback. They include requests from page script (gold counts, sharing,
 * contact, lottery join, merchant app loading, and cash, gold, recharge and Alipay payments). They
 * also include WebView client events: progress, URL overrides, load errors and page finish. Only
 * queryNetStatus, shouldOverrideUrlLoading and getUserId_2 return a value to the caller.
 */
package com.jh.paymentcomponent.webcomonent.manager;

import android.webkit.WebView;

public interface IWebViewCallback {
	
	public void shareGame();

	public void getGold(String json);
	
	public void share(String lotteryName, String lotteryUrl);
	
	public void showGoldWithCount(String goldCount);
	
	public void startContact(String empid, String userId);
	
	public void GoldInfo(String data);
	
	public void notifyJoin( String lotteryId);

	public boolean queryNetStatus();
	
	public void onProgressChanged( WebView view, int newProgress);
	
	public boolean shouldOverrideUrlLoading( WebView view, String url);
	
	public void onReceivedError( WebView view, int errorCode, String description, String failingUrl);
	
	public void onPageFinished( WebView view, String url);
	
	// ----------------------------商户--------------------------
	
	/**
	 * @功能描述: 检测更新
	 */
	public void update();
	
	/**
	 * @功能描述: 加载app
	 */
	public void loadApp(String custom_value);
	
	/**
	 * @方法功能: 发起支付
	 * @功能描述: 发起现金支付
	 */
	public void cashPay(String orderId,String appId);
	
	/**
	 * @功能描述: 发起金币支付
	 */
	public void goldPay(String objectJson);
	
	/**
	 * @功能描述: 发起 充值
	 */
	public void gotoRecharge(String notifyUrl);
	
	/**
	 * @功能描述: 发起 支付宝支付
	 */
	public void storeAlipay(String objectJson);
	
	/**
	 * @功能描述: 获得 userId
	 */
	public String getUserId_2();
	
	public void addJavascriptInterfaceExt(WebView mWebView);
	
}
