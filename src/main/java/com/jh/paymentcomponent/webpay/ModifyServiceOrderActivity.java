/*
 * Takes a payment result passed in intent extras and routes the user back to the page the payment
 * came from. It sets no content view. On success it notifies the server for non-cash payments and
 * reopens the pay-from screen recorded in WebSpUtil. On failure it just finishes.
 */
package com.jh.paymentcomponent.webpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;

public class ModifyServiceOrderActivity extends BaseCollectActivity {

	private static final int PAY_TYPE_CASH_ON_DELIVERY = 1;

	public static final String baseWebActivityName = "com.pelmedor.gold.BaseWebContentActivity";
	
	public static final String customActivityName = "com.jh.advertisement.activity.CustomHtmlUrlActivity";
	
	private String OrderId;
	
	/**
	 * Defaults to -1, so a missing extra counts as failure; only 0 counts as success.
	 */
	private int paycode = -1;

	private int payType = 0;

	private String modifyName = "";

	private String modifyType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		paycode = intent.getIntExtra("paycode", -1);
		OrderId = intent.getStringExtra("outTradeId");
		modifyName = WebSpUtil.getInstance().getPayFromName();
		modifyType = WebSpUtil.getInstance().getPayFromType();
		payType = intent.getIntExtra("payType",0);
		if (isPaySuccess()) {
				// Cash on delivery (payType 1) is skipped because BaseApplicationWebActivity
				// already sent status "1" before forwarding. Alipay sends "2" here, with no
				// callback.
				if (!TextUtils.isEmpty(OrderId)
						&& payType != PAY_TYPE_CASH_ON_DELIVERY) {
				executeExclude(new NotifyOrderStatusTask(OrderId, WebSpUtil
						.getInstance().getCustom_appId(), payType + "",null));
			}
			finishReloadActivity();
		} else {
			finish();
		}
		
	}

	private boolean isPaySuccess() {
		return paycode == 0;
	}

	/**
	 * "baseweb" reopens modifyName with the status-tagged URL, and "customhtml" opens the order
	 * list for the logged-in user. CLEAR_TOP clears activities stacked above an existing instance
	 * of that screen. Any other type, or none, just finishes.
	 */
	private void finishReloadActivity() {
		if (!TextUtils.isEmpty(modifyType)) {
			if (modifyType.equalsIgnoreCase("baseweb")) {
				Intent intent = new Intent();
				intent.setClassName(this, modifyName);
				intent.putExtra("url", getNotifyUrl());
				intent.putExtra("name", "活动详情");
				intent.putExtra("code", "LottInfo");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (modifyType.equalsIgnoreCase("customhtml")) {
				Intent intent = new Intent();
				intent.setClassName(this, modifyName);
				CusTomTable cusTomTable = new CusTomTable();

				String url = AddressConfig.getInstance().getAddress(
						"OrderListAddress")
						+ "?user=" + ILoginService.getIntance().getLoginUserId();
				String name = "我的订单";
				cusTomTable.setHrefUrl(url);
				cusTomTable.setName(name);
				intent.putExtra("custom", cusTomTable);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WebSpUtil.getInstance().setCustom_url(url);
				WebSpUtil.getInstance().setCustom_name(name);
				startActivity(intent);
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * Assumes the stored URL already has a query string. For example, "…?id=5" becomes
	 * "…?id=5&buyStatus=success", since this is only reached on success.
	 */
	private String getNotifyUrl() {
		return WebSpUtil.getInstance().getCustom_url() + "&buyStatus="
				+ getBuyStatus();
	}

	private String getBuyStatus() {
		return (isPaySuccess() ? "success" : "faild");
	}
}
