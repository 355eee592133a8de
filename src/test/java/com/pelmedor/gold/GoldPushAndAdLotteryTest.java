package com.pelmedor.gold;

import static com.jh.test.Ui.finished;
import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jh.accountmanager.AccountManagerActivity;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.stub.AdRedPapers;
import com.jh.stub.Gold;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Ui;
import com.jh.test.Wait;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;
import com.pelmedor.gold.lottery.adlottery.GoldLotteryDTO;
import com.pelmedor.gold.lottery.adlottery.IGetADLotteryCallback;
import com.pelmedor.gold.lottery.adlottery.LotteryDialogNew;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Gold messages pushed over the message server, and the ad lottery popup of the home screen. The pushes
 * come first: the message centre's socket belongs to the first app of the run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GoldPushAndAdLotteryTest extends AppTest {


	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Waits, while the app polls its socket, for the notification of that text. */
	private static Notification notified(final String text) throws Exception {
		return Wait.until(new Callable<Notification>() {
			public Notification call() throws Exception {
				Host.fireAlarms();
				for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
					if (text.equals(String.valueOf(notification.tickerText))) {
						return notification;
					}
				}
				return null;
			}
		});
	}

	private static Intent opens(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static Gold.Withdrawal withdrawal(String userId, long gold) {
		Gold.Withdrawal withdrawal = new Gold.Withdrawal();
		withdrawal.UserId = userId;
		withdrawal.AppId = AppSystem.getInstance().getAppId();
		withdrawal.Gold = gold;
		server.state.withdrawals.put(withdrawal.Id, withdrawal);
		return withdrawal;
	}

	@Test
	public void pushedGoldMessagesNotifyAndOpenGoldHomeAndLogoutClearsThem() throws Exception {
		loginScreen("13800000001", "123456");
		final String me = ContextDTO.getUserId();
		final String appId = AppSystem.getInstance().getAppId();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Host.fireAlarms();
				return server.messages.isOnline(me, appId) ? true : null;
			}
		});
		server.messages.push(me, appId, "BUSI_MSG", "{\"Code\":\"TF\",\"Content\":\"Gold:2000;Payer:李四\"}");
		Intent transfer = opens(notified("您收到李四的转账2000个金币"));
		Gold.settle(server, withdrawal(me, 100000).Id, true);
		notified("您的100000提现成功，请注意查收");
		Gold.settle(server, withdrawal(me, 200000).Id, false);
		Intent refused = opens(notified("您的申请失败，请联系客服"));
		AdRedPapers.publish(server, me, appId, "您有一个广告红包待领取");
		Intent redPaper = opens(notified("您有一个广告红包待领取"));

		// a transfer opens the statement, a refused withdrawal tells its gold back
		GoldMainActivity gold = open(GoldMainActivity.class, transfer);
		assertEquals(1, ((ViewFlipper) gold.findViewById(R.id.view_fliper)).getDisplayedChild());
		open(GoldMainActivity.class, refused);
		assertEquals(gold.getString(R.string.nin_tixian) + "200000" + gold.getString(R.string.jinbideshenqing_beituihui),
				Wait.until(new Callable<String>() {
					public String call() {
						for (Dialog dialog : ShadowDialog.getShownDialogs()) {
							if (dialog.findViewById(R.id.tv_message) != null) {
								return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
							}
						}
						return null;
					}
				}));
		// the red packet opens its page; leaving it goes to gold home
		BaseWebContentActivity page = open(BaseWebContentActivity.class, redPaper);
		assertEquals("http://127.0.0.1:8380/AdRedPaper/Index", shadowOf((WebView) page.findViewById(R.id.gold_webview)).getLastLoadedUrl());
		page.findViewById(R.id.iv_retu).performClick();
		assertEquals(GoldMainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		assertEquals(4, shadowOf(notifications()).getAllNotifications().size());

		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		account.findViewById(com.jh.accountmanager.R.id.logout).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications()).getAllNotifications().isEmpty() ? true : null;
			}
		});
	}

	@Test
	public void theAdLotteryPopsUpAfterItsDelayAndJoinLeadsToLoginThenToTheQuestions() throws Exception {
		Activity home = Ui.home();
		WebContentLotteryAndDotTest.device(home);

		LotteryDialogNew popup = open(LotteryDialogNew.class, WebContentLotteryAndDotTest.started(home, LotteryDialogNew.class));
		assertEquals("双色球好运来", ((TextView) popup.findViewById(R.id.adlottery_name)).getText().toString());
		popup.findViewById(R.id.lottery_join_tv).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(popup).getComponent().getClassName());

		loginScreen("13800000001", "123456");
		popup.findViewById(R.id.lottery_join_tv).performClick();
		BaseWebContentActivity web = open(BaseWebContentActivity.class, nextStarted(popup));
		finished(popup);
		assertEquals("http://127.0.0.1:8380/catechism/index?userId=" + ContextDTO.getUserId() + "&sessionId="
				+ ContextDTO.getCurrentSessionId() + "&appId=" + AppSystem.getInstance().getAppId()
				+ "&ADId=ad000000-0000-4000-8000-000000000001&changeOrg=00000000-0000-0000-0000-000000000000&deviceId=" + WebContentLotteryAndDotTest.DEVICE,
				shadowOf((WebView) web.findViewById(R.id.gold_webview)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.baseweb_title).getVisibility());
	}

	/** The ad lottery task as a home screen runs it, and the lotteries it offers. */
	private static List<GoldLotteryDTO> offered(Activity home, boolean one) throws Exception {
		final List<GoldLotteryDTO> offered = new ArrayList<GoldLotteryDTO>();
		final GetADLotteryTask task = new GetADLotteryTask(home);
		task.setCallback(new IGetADLotteryCallback() {
			public void notifyNewGameMessage(GoldLotteryDTO lottery) {
				offered.add(lottery);
			}
		});
		ConcurrenceExcutor.getInstance().addTask(task);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return task.isSuccess() ? true : null;
			}
		});
		if (!one) {
			// the lottery's picture would be fetched meanwhile
			Thread.sleep(1500);
		}
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return offered.isEmpty() == one ? null : true;
			}
		});
		return offered;
	}

	@Test
	public void theLotteryJoinedOnItsPageIsOfferedNoMore() throws Exception {
		loginScreen("13800000001", "123456");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		WebContentLotteryAndDotTest.device(home);
		List<GoldLotteryDTO> offered = offered(home, true);
		assertEquals(1, offered.size());
		assertEquals("5d1c0000-0000-4000-8000-00000000a001", offered.get(0).getM_Item1());

		// the lottery's page tells the app the user joined it
		Intent intent = new Intent(home, BaseWebContentActivity.class).putExtra("url", "http://127.0.0.1:8380/LottInfo/list")
				.putExtra("code", "LotteryInfo");
		WebView page = (WebView) Robolectric.buildActivity(BaseWebContentActivity.class, intent).setup().get()
				.findViewById(R.id.gold_webview);
		Object join = shadowOf(page).getJavascriptInterface("joinNitice");
		join.getClass().getMethod("notifyJoin", String.class).invoke(join, offered.get(0).getM_Item1());
		assertEquals(0, offered(home, false).size());
	}
}
