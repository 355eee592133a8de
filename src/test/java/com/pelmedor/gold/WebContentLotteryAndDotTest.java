package com.pelmedor.gold;

import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The game and lottery web container, the ad lottery popup and the red dots of games not yet played.
 */
public class WebContentLotteryAndDotTest extends AppTest {

	private static final String LOTTERY = "5d1c0000-0000-4000-8000-00000000a001";
	private static final String DEVICE = "860000000000001";

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start one of that class (others it starts meanwhile are passed over). */
	private static Intent started(final Activity activity, final Class<?> screen) throws Exception {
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
	private static void device(Activity top) {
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

		page(page, "lotteryShare", "share", "双色球好运来", "http://127.0.0.1:8380/lottery-a001.png");
		assertEquals(View.VISIBLE, web.findViewById(R.id.game_content_share).getVisibility());
		web.findViewById(R.id.iv_retu).performClick();
		assertEquals(View.GONE, web.findViewById(R.id.game_content_share).getVisibility());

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
		assertEquals(260000, server.state.wallets.get(ContextDTO.getUserId()).Balance);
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
}
