package com.jh.advertisement.activity;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static com.jh.test.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jh.advertisement.view.R;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.paymentcomponent.PayEndActivity;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.PaymentInfoConfirmActivity;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.paymentcomponent.webcomonent.manager.WebViewManager;
import com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity;
import com.jh.stub.GoldPay;
import com.jh.stub.Mall;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.Signature;
import java.util.concurrent.Callable;

/**
 * The in-app browser on a store's pages: the tests act as the page, calling the objects the app adds to
 * its WebView with what the page would pass.
 */
public class StorePageTest extends AppTest {

	private static final String BTP = "http://127.0.0.1:8380/";
	private static final String STORE = "3d2c1b0a-7e6f-4a5b-9c8d-00000000a001";
	private static final String OWNER = "5f4e3d2c-0001-4000-8000-00000000b001";

	/** Opens the store's page as a home tab does. */
	private static CustomHtmlUrlActivity page(String url) throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setName("开心小铺");
		table.setHrefUrl(url);
		table.setRelationId(STORE);
		CustomHtmlUrlActivity.startHtmlActivity(home, table);
		return open(CustomHtmlUrlActivity.class, nextStarted(home));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.custom_webview);
	}

	private static Object js(Activity page, String name) {
		return shadowOf(web(page)).getJavascriptInterface(name);
	}

	/** The "my orders" page that a finished payment leads to. */
	private static void showsMyOrders(Intent intent) {
		assertEquals(CustomHtmlUrlActivity.class.getName(), intent.getComponent().getClassName());
		CusTomTable orders = (CusTomTable) intent.getSerializableExtra("custom");
		assertEquals("我的订单", orders.getName());
		assertEquals(BTP + "?user=" + ContextDTO.getUserId(), orders.getHrefUrl());
	}

	private static String payType(final String orderId) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				return server.state.orders.get(orderId).PayType;
			}
		});
	}

	@Test
	public void aStorePageLoadsWithTheSessionAndLeavingAPaymentPageAsksFirst() throws Exception {
		String store = BTP + "Mobile/Store?appId=" + STORE;
		assertEquals(store, shadowOf(web(page(store))).getLastLoadedUrl());

		loginScreen("13800000001", "123456");
		String user = ContextDTO.getUserId();
		CustomHtmlUrlActivity page = page(store);
		WebView web = web(page);
		assertEquals(store + "&userId=" + user, shadowOf(web).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(), shadowOf(web).getLastAdditionalHttpHeaders().get("ApplicationContext"));
		assertEquals("开心小铺", ((TextView) page.findViewById(R.id.custom_title)).getText().toString());

		String payment = BTP + "Mobile/Payment?orderId=KX20140601001";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payment));
		assertEquals(payment, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, payment);
		page.findViewById(R.id.custom_return).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认放弃支付", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		showsMyOrders(nextStarted(page));
		assertTrue(!page.isFinishing());
	}

	@Test
	public void thePagesGoldPayNeedsABoundAccountAndPaysTheStoreOwner() throws Exception {
		String json = "{\"AppId\":\"" + STORE + "\",\"payeeName\":\"别人\",\"payeeId\":\"someone-else\",\"payNumber\":200,"
				+ "\"payeeInfo\":\"满百包邮\",\"payorInfoDefault\":\"\",\"outTradeId\":\"KX20140601001\",\"notifyUrl\":\"http://127.0.0.1:8380/x\"}";
		CustomHtmlUrlActivity anonymous = page(BTP + "Mobile/Store?appId=" + STORE);
		((WebViewManager.GoldPayInterface) js(anonymous, "GoldPay")).goldPay(json);
		AlertDialog bind = Wait.until(new Callable<AlertDialog>() {
			public AlertDialog call() {
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		});
		assertEquals("您的账户还没有绑定手机号，为了您的账户安全，先去绑定吧", shadowOf(bind).getMessage().toString());
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(PhoneBindingActivity.class.getName(), nextStarted(anonymous).getComponent().getClassName());

		loginScreen("lisi@example.com", "abcdef");
		String user = ContextDTO.getUserId();
		CustomHtmlUrlActivity page = page(BTP + "Mobile/Store?appId=" + STORE);
		((WebViewManager.GoldPayInterface) js(page, "GoldPay")).goldPay(json);
		PaymentInfoActivity info = open(PaymentInfoActivity.class, nextStarted(page));
		PayeeData payee = (PayeeData) info.getIntent().getSerializableExtra("payInfo");
		assertEquals(OWNER, payee.getPayeeId());
		assertEquals("开心小铺", payee.getPayeeName());
		assertEquals(BTP + "PaymentNotify/Goldpay", payee.getNotifyUrl());

		server.state.nextPaymentMade(user);
		((EditText) info.findViewById(com.jh.paymentcomponent.R.id.payment_paypwd)).setText("135790");
		info.findViewById(com.jh.paymentcomponent.R.id.payment_topay).performClick();
		PaymentInfoConfirmActivity confirm = open(PaymentInfoConfirmActivity.class, nextStarted(info));
		confirm.findViewById(com.jh.paymentcomponent.R.id.payment_topay).performClick();
		PayEndActivity end = open(PayEndActivity.class, nextStarted(confirm));
		assertEquals("8800 金币", ((TextView) end.findViewById(com.jh.paymentcomponent.R.id.tv_success_yue)).getText().toString());
		GoldPay.Payment payment = server.state.goldPayments.get(server.state.goldPayments.size() - 1);
		assertEquals(OWNER, payment.PayeeId);
		assertEquals("KX20140601001", payment.OutTradeId);
		assertEquals(BTP + "PaymentNotify/Goldpay", payment.NotifyUrl);

		end.findViewById(com.jh.paymentcomponent.R.id.iv_retu).performClick();
		ModifyServiceOrderActivity modify = open(ModifyServiceOrderActivity.class, nextStarted(end));
		assertEquals("0", payType("KX20140601001"));
		showsMyOrders(nextStarted(modify));
	}

	@Test
	public void alipayOrdersAreSignedWithTheMerchantsKeyAndOnlyAPaidOneIsReported() throws Exception {
		String json = "{\"AppId\":\"" + STORE + "\",\"orderId\":\"KX20140601002\",\"subject\":\"夏季T恤\",\"body\":\"纯棉\",\"price\":\"59.00\"}";
		CustomHtmlUrlActivity page = page(BTP + "Mobile/Store?appId=" + STORE);
		WebViewManager.AliPayInterface alipay = (WebViewManager.AliPayInterface) js(page, "Alipay");
		alipay.storeAlipay(json);
		toast("用户中途取消支付操作");
		ModifyServiceOrderActivity cancelled = open(ModifyServiceOrderActivity.class, nextStarted(page));
		finished(cancelled);
		assertNull(server.state.orders.get("KX20140601002").PayType);

		String info = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("alipay")) {
			if (item.msg.startsWith("info = ")) {
				info = item.msg.substring("info = ".length());
			}
		}
		String order = info.substring(0, info.indexOf("&sign="));
		assertTrue(order, order.startsWith("partner=\"2088000000000001\"&out_trade_no=\"KX20140601002\"&subject=\"夏季T恤\""));
		assertTrue(order, order.contains("&total_fee=\"59.00\"&notify_url=\"http%3A%2F%2F127.0.0.1%3A8380%2FPaymentNotify%2FAlipay\""));
		assertTrue(order, order.contains("&seller_id=\"pay@kaixin.example.cn\""));
		String sign = info.substring(info.indexOf("&sign=\"") + 7, info.indexOf("\"&sign_type=\"RSA\""));
		Mall.Store store = server.state.stores.get(STORE);
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(store.keys.getPublic());
		verify.update(order.getBytes("UTF-8"));
		assertTrue(verify.verify(java.util.Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8"))));

		AliPay.nextPaymentMade();
		alipay.storeAlipay(json);
		toast("支付成功");
		Intent paid = nextStarted(page);
		assertEquals(0, paid.getIntExtra("paycode", -1));
		assertEquals(2, paid.getIntExtra("payType", -1));
		ModifyServiceOrderActivity modify = open(ModifyServiceOrderActivity.class, paid);
		assertEquals("2", payType("KX20140601002"));
		showsMyOrders(nextStarted(modify));
	}

	@Test
	public void cashOnDeliveryReportsTheOrderAndAnUnknownOneEndsUnpaid() throws Exception {
		CustomHtmlUrlActivity page = page(BTP + "Mobile/Store?appId=" + STORE);
		WebViewManager.CashPayInterface cash = (WebViewManager.CashPayInterface) js(page, "CashPay");
		cash.cashPay("KX20140601003", STORE);
		assertEquals("1", payType("KX20140601003"));
		Intent reported = nextStarted(page);
		assertEquals(0, reported.getIntExtra("paycode", -1));
		assertEquals(1, reported.getIntExtra("payType", -1));
		showsMyOrders(nextStarted(open(ModifyServiceOrderActivity.class, reported)));

		cash.cashPay("KX-unknown", STORE);
		Intent refused = nextStarted(page);
		assertEquals(-1, refused.getIntExtra("paycode", 0));
		finished(open(ModifyServiceOrderActivity.class, refused));
	}

	@Test
	public void thePageAsksForTheUserAndShowsTheGoldItGrants() throws Exception {
		CustomHtmlUrlActivity page = page(BTP + "Mobile/Store?appId=" + STORE);
		WebViewManager.GetUserIdInterface userLogin = (WebViewManager.GetUserIdInterface) js(page, "userLogin");
		assertEquals("", userLogin.getUserId());
		assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		loginScreen("13800000001", "123456");
		String user = ContextDTO.getUserId();
		assertEquals(user, userLogin.getUserId());

		((WebViewManager.GoldAddToastJSInterface) js(page, "GoldMess")).getGold("8");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("+8", ((TextView) toast.getView().findViewById(R.id.goldnum_tv)).getText().toString());
		ShadowToast.reset();
		((WebViewManager.GoldShowInterface) js(page, "goldShow")).showGoldWithCount("0");
		assertNull(ShadowToast.getLatestToast());
	}

	/** The download the app handed the system's download manager as its n-th (from 0). */
	private static DownloadManager.Request download(final DownloadManager downloads, final int n) throws Exception {
		return Wait.until(new Callable<DownloadManager.Request>() {
			public DownloadManager.Request call() {
				return shadowOf(downloads).getRequestCount() > n ? shadowOf(downloads).getRequest(n) : null;
			}
		});
	}

	@Test
	public void storeAppsAndUpdatesDownloadOneAtATime() throws Exception {
		CustomHtmlUrlActivity page = page(BTP + "Mobile/Store?appId=" + STORE);
		WebViewManager.LoadAppInterface load = (WebViewManager.LoadAppInterface) js(page, "LoadApp");
		DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
		load.loadApp(STORE);
		DownloadManager.Request request = download(downloads, 0);
		assertEquals(server.state.apps.get(STORE).DownLoadUrl, shadowOf(request).getUri().toString());
		assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType().toString());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith(STORE + ".apk"));

		load.loadApp(STORE);
		assertEquals("正在下载", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		ShadowLooper.idleMainLooper();
		load.loadApp(STORE);
		assertEquals(server.state.apps.get(STORE).DownLoadUrl, shadowOf(download(downloads, 1)).getUri().toString());
		((WebViewManager.UpdateAppInterface) js(page, "UpdateApp")).update();
		assertEquals(server.state.apps.get(AppSystem.getInstance().getAppId()).DownLoadUrl,
				shadowOf(download(downloads, 2)).getUri().toString());
	}
}
