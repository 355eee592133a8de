// Stand-in for the Alipay MSP SDK (AliPay), written for this project: a billing stand-in that pays nothing. pay() answers "the user cancelled" (6001) unless a test's own call (nextPaymentMade) has set the next payment as made; it signs and checks nothing itself.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static boolean nextPaymentMade;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: the next pay() answers success (9000). */
	public static synchronized void nextPaymentMade() {
		nextPaymentMade = true;
	}

	/** Blocks like the SDK's cashier, then answers resultStatus={code};memo={..};result={..}. */
	public String pay(String orderInfo) {
		synchronized (AliPay.class) {
			if (nextPaymentMade) {
				nextPaymentMade = false;
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		}
		return "resultStatus={6001};memo={用户中途取消支付操作};result={}";
	}
}
