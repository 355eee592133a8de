package com.pelmedor.gold;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.paymentcomponent.PayEndActivity;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.PaymentInfoConfirmActivity;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.test.AppTest;
import com.jh.test.Ui;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The game and lottery web container, the ad lottery popup and the red dots of games not yet played.
 */
public class WebContentLotteryAndDotTest extends AppTest {

	private static final String LOTTERY = "5d1c0000-0000-4000-8000-00000000a001";
	static final String DEVICE = "860000000000001";

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start one of that class (others it starts meanwhile are passed over). */
	static Intent started(final Activity activity, final Class<?> screen) throws Exception {
		return Wait.until(new Callable<Intent>() {
			public Intent call() {
				Intent next;
				while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
					if (next.getComponent().getClassName().equals(screen.getName())) {
						return next;
					}
				}
				return null;
			}
		});
	}

	/** The device: its id, and the app's task with the screen on top. */
	static void device(Activity top) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, "com.jh.news.start.activity.InitAcitivity");
		task.topActivity = new ComponentName(app, top.getClass().getName());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The gold button of the home screen's menu (the news page's), and its red dot. */
	private static View goldButton(Activity home) {
		return ((NewsMainMenuView) find(home.findViewById(com.jh.news.R.id.content_frame), NewsMainMenuView.class)).getGold();
	}

	private static void shows(final View view, final int visibility) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility ? true : null;
			}
		});
	}

	/** The earn grid of gold home, once the server's games are in. */
	private static GridView earnGrid(GoldMainActivity gold) throws Exception {
		View mine = ((ViewFlipper) gold.findViewById(R.id.view_fliper)).getChildAt(0);
		mine.findViewById(R.id.tip_layout_earn).performClick();
		final GridView grid = (GridView) mine.findViewById(R.id.earn_methods_gold_gv);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 4 ? true : null;
			}
		});
		return grid;
	}

	private static View item(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The page calls an object the app added with addJavascriptInterface. */
	private static Object page(WebView page, String name, String method, String... args) throws Exception {
		Object js = shadowOf(page).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Object answer = js.getClass().getMethod(method, types).invoke(js, (Object[]) args);
		ShadowLooper.idleMainLooper();
		return answer;
	}

	/** The page has loaded that address. */
	private static void loaded(WebView page, String url) {
		shadowOf(page).pushEntryToHistory(url);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The device's messaging app, which takes shared texts. */
	private static void smsApp() throws Exception {
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.android.mms";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(pm).installPackage(info);
		ComponentName compose = new ComponentName(info.packageName, "com.android.mms.ui.ComposeMessageActivity");
		shadowOf(pm).addActivityIfNotPresent(compose);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(pm).addIntentFilterForActivity(compose, filter);
	}

	/** 张三 opens 好运来 from gold home's earn grid (a bound phone lets him in). */
	private static BaseWebContentActivity lotteryPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GoldMainActivity.startGoldApp(app);
		GoldMainActivity gold = open(GoldMainActivity.class, shadowOf(app).getNextStartedActivity());
		device(gold);
		GridView grid = earnGrid(gold);
		assertEquals("好运来", ((TextView) item(grid, 0).findViewById(R.id.earn_method_item_tv)).getText().toString());
		item(grid, 0).findViewById(R.id.earn_method_item_iv).performClick();
		return open(BaseWebContentActivity.class, nextStarted(gold));
	}

	@Test
	public void theLotteryPageCallsShareContactRechargeAndAGoldPayThatEndsUnpaid() throws Exception {
		loginScreen("13800000001", "123456");
		server.state.wallets.get(ContextDTO.getUserId()).Password = Md5Util.toMD5("246810");
		long balance = server.state.wallets.get(ContextDTO.getUserId()).Balance;
		smsApp();
		BaseWebContentActivity web = lotteryPage();
		WebView page = (WebView) web.findViewById(R.id.gold_webview);
		assertEquals("http://127.0.0.1:8380/LottInfo/list?appId=" + AppSystem.getInstance().getAppId() + "&sessionId="
				+ ContextDTO.getCurrentSessionId() + "&deviceId=" + DEVICE, shadowOf(page).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(), shadowOf(page).getLastAdditionalHttpHeaders().get("ApplicationContext"));
		assertEquals("fromLottery", web.getIntent().getStringExtra("from"));
		assertEquals("好运来", text(web, R.id.tv_title));
		String details = "http://127.0.0.1:8380/LottInfo/Details?Title=%E5%8F%8C%E8%89%B2%E7%90%83&lotteryId=" + LOTTERY;
		loaded(page, details);
		assertEquals("双色球", text(web, R.id.tv_title));

		page(page, "lotteryShare", "share", "双色球好运来",
				"http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=lottery-a001.png");
		View panel = web.findViewById(R.id.game_content_share);
		assertEquals(View.VISIBLE, panel.getVisibility());
		GridView apps = (GridView) panel.findViewById(R.id.shareview_grade);
		apps.getAdapter().getView(0, null, apps).findViewById(R.id.shareviewitembtn).performClick();
		Intent sms = (Intent) nextStarted(web).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", sms.getPackage());
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT), sms.getStringExtra(Intent.EXTRA_TEXT).contains("#好运来抽奖#"));
		web.findViewById(R.id.iv_retu).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		page(page, "gotoContact", "startContact", "7c0a1f3e-0001-4000-8000-000000000002", "李四");
		Intent contact = nextStarted(web);
		assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());

		page(page, "recharge", "gotoRecharge", details);
		assertEquals(RechargeActivityNew.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// gold pay: through the payment component's cashier, unpaid unless a payment is made
		page(page, "GoldPay", "goldPay", "{\"payNumber\":2000,\"payeeInfo\":\"双色球好运来\",\"payorInfoDefault\":\"中奖认购\","
				+ "\"outTradeId\":\"LT0001\",\"AppId\":\"3d2c1b0a-7e6f-4a5b-9c8d-00000000a001\",\"lotteryId\":\"" + LOTTERY + "\"}");
		PaymentInfoActivity info = open(PaymentInfoActivity.class, started(web, PaymentInfoActivity.class));
		assertEquals("开心小铺", text(info, R.id.payment_payee_name));
		((EditText) info.findViewById(R.id.payment_paypwd)).setText("246810");
		info.findViewById(R.id.payment_topay).performClick();
		PaymentInfoConfirmActivity confirm = open(PaymentInfoConfirmActivity.class, nextStarted(info));
		confirm.findViewById(R.id.payment_topay).performClick();
		PayEndActivity end = open(PayEndActivity.class, nextStarted(confirm));
		assertEquals("付款失败", text(end, R.id.tv_title));
		assertEquals(balance, server.state.wallets.get(ContextDTO.getUserId()).Balance);
		assertTrue(WebSpUtil.getInstance().getCustom_url().endsWith("&lotteryId=" + LOTTERY));
	}

	@Test
	public void theGamesNotYetPlayedMarkTheGoldButtonAndTheirItemsUntilPlayed() throws Exception {
		loginScreen("13800000001", "123456");
		Activity home = Ui.home();
		device(home);
		View gold = goldButton(home);
		shows(((ViewGroup) gold).getChildAt(1), View.VISIBLE);
		gold.performClick();
		GoldMainActivity main = open(GoldMainActivity.class, started(home, GoldMainActivity.class));
		GridView grid = earnGrid(main);
		int[] dots = { View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < dots.length; i++) {
			assertEquals(dots[i], item(grid, i).findViewById(R.id.earn_method_item_new_iv).getVisibility());
		}
		item(grid, 2).findViewById(R.id.earn_method_item_iv).performClick();
		BaseWebContentActivity answer = open(BaseWebContentActivity.class, nextStarted(main));
		WebView page = (WebView) answer.findViewById(R.id.gold_webview);
		assertEquals("http://127.0.0.1:8380/catechism/list?appId=" + AppSystem.getInstance().getAppId(), shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
		assertEquals(View.GONE, item(grid, 2).findViewById(R.id.earn_method_item_new_iv).getVisibility());
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.earn_method_item_new_iv).getVisibility());
	}

	/** The container as its callers start it. */
	private static BaseWebContentActivity container(String url, String code, boolean notify) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebContentActivity.class);
		intent.putExtra("url", url).putExtra("name", "好运来").putExtra("code", code).putExtra("notify", notify);
		return Robolectric.buildActivity(BaseWebContentActivity.class, intent).setup().get();
	}

	private static String details(String lottery) {
		return "http://127.0.0.1:8380/LottInfo/Details?sessionId=" + ContextDTO.getCurrentSessionId() + "&deviceId=" + DEVICE
				+ "&appId=" + AppSystem.getInstance().getAppId() + "&IsError=false&ErrorCount=0&lotteryId=" + lottery;
	}

	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theBackKeyFollowsThePageItLeaves() throws Exception {
		device(Robolectric.buildActivity(Activity.class).get());
		// no address: nothing to show; from a notification, a logged-out user logs in first
		assertTrue(container(null, "Ggl", false).isFinishing());
		BaseWebContentActivity web = container("http://127.0.0.1:8380/Ggl/Index", "Ggl", true);
		assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());

		loginScreen("13800000001", "123456");
		web = container("http://127.0.0.1:8380/LottInfo/list?appId=" + AppSystem.getInstance().getAppId(), "LotteryInfo", true);
		WebView page = (WebView) web.findViewById(R.id.gold_webview);
		// a lottery's details go back to the list of lotteries
		loaded(page, details(LOTTERY));
		back(web);
		assertEquals("http://127.0.0.1:8380/lottInfo/list?appId=" + AppSystem.getInstance().getAppId() + "&sessionId="
				+ ContextDTO.getCurrentSessionId() + "&deviceId=" + DEVICE, shadowOf(page).getLastLoadedUrl());
		// leaving the payer's page asks first, and giving up shows the lottery's details unbought
		loaded(page, "http://127.0.0.1:8380/Mobile/Payment?orderId=LT0001");
		back(web);
		AlertDialog abandon = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否确认放弃支付", shadowOf(abandon).getMessage().toString());
		abandon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent order = nextStarted(web);
		assertEquals(BaseWebContentActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(details(LOTTERY) + "&buyStatus=faild", order.getStringExtra("url"));
		// the winner's form, not yet sent, asks before it is left
		loaded(page, "http://127.0.0.1:8380/LottInfo/PersonInfo?lotteryId=" + LOTTERY + "&ErrorCount=0");
		back(web);
		assertEquals("您还没有提交个人信息，退出后将无法参与本次抽奖", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!web.isFinishing());
		// with no page to go back to, a container opened from a notification leaves for gold home
		page.clearHistory();
		loaded(page, "http://127.0.0.1:8380/LottInfo/PersonInfo?lotteryId=" + LOTTERY + "&ErrorCount=1");
		back(web);
		assertEquals(GoldMainActivity.class.getName(), nextStarted(web).getComponent().getClassName());
		finished(web);
	}

	@Test
	public void aGoldPayMadeReopensTheLotteryAndRechargeReloadsThePage() throws Exception {
		device(Robolectric.buildActivity(Activity.class).get());
		BaseWebContentActivity web = container("http://127.0.0.1:8380/LottInfo/list", "LotteryInfo", false);
		WebView page = (WebView) web.findViewById(R.id.gold_webview);
		String pay = "{\"payNumber\":2000,\"payeeInfo\":\"双色球好运来\",\"payorInfoDefault\":\"中奖认购\",\"outTradeId\":\"LT0002\","
				+ "\"AppId\":\"3d2c1b0a-7e6f-4a5b-9c8d-00000000a001\",\"lotteryId\":\"" + LOTTERY + "\"}";
		// logged out: recharging asks to log in first
		page(page, "recharge", "gotoRecharge", details(LOTTERY));
		assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());

		loginScreen("13800000001", "123456");
		String user = ContextDTO.getUserId();
		server.state.wallets.get(user).Password = null;
		long balance = server.state.wallets.get(user).Balance;
		// no pay password yet: gold pay sets one first
		page(page, "GoldPay", "goldPay", pay);
		started(web, com.jh.paymentcomponent.SetPayPwdActivity.class);
		server.state.wallets.get(user).Password = Md5Util.toMD5("246810");

		// a payment made: back on the lottery's details, bought
		server.state.nextPaymentMade(user);
		page(page, "GoldPay", "goldPay", pay);
		PaymentInfoActivity info = open(PaymentInfoActivity.class, started(web, PaymentInfoActivity.class));
		((EditText) info.findViewById(R.id.payment_paypwd)).setText("246810");
		info.findViewById(R.id.payment_topay).performClick();
		PaymentInfoConfirmActivity confirm = open(PaymentInfoConfirmActivity.class, nextStarted(info));
		confirm.findViewById(R.id.payment_topay).performClick();
		PayEndActivity end = open(PayEndActivity.class, nextStarted(confirm));
		assertEquals("付款成功", text(end, R.id.tv_title));
		assertEquals(balance - 2000, server.state.wallets.get(user).Balance);
		end.findViewById(R.id.iv_retu).performClick();
		Activity modified = open(com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity.class, nextStarted(end));
		Intent bought = nextStarted(modified);
		assertEquals(BaseWebContentActivity.class.getName(), bought.getComponent().getClassName());
		assertEquals(details(LOTTERY) + "&buyStatus=success", bought.getStringExtra("url"));

		// coming back from a charge reloads the page it left
		String current = "http://127.0.0.1:8380/LottInfo/Details?lotteryId=" + LOTTERY;
		loaded(page, current);
		page(page, "recharge", "gotoRecharge", current);
		Intent charge = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(RechargeActivityNew.class.getName(), charge.getComponent().getClassName());
		shadowOf(web).receiveResult(charge, 1, null);
		assertEquals(current, shadowOf(page).getLastLoadedUrl());
	}
}
