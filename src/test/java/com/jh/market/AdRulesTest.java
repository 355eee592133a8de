package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.market.activity.AdvertisiterChatActivity;
import com.jh.market.activity.AdvertisiterListActivity;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.stub.AdMessages;
import com.jh.test.ChatTest;
import com.jh.test.ManagedDialogs;
import com.jh.test.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@Config(shadows = ManagedDialogs.class)
public class AdRulesTest extends ChatTest {

	/** Nobody logs in: the device's anonymous user reads the ads. */
	@Override
	protected void logIn() {
	}

	private static boolean replyFailed(ListView list, int position) {
		return list.getAdapter().getCount() > position
				&& list.getAdapter().getView(position, null, list).findViewById(R.id.chat_uploadfail).getVisibility() == View.VISIBLE;
	}

	@Test
	public void anAnonymousReaderEarnsNoGoldAndRepliesThatFailAreMarked() throws Exception {
		AdMessages.push(server, AdsInboxTest.AD1, me, appId);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return AdvertisiterDBOperator.getInstance().getAdvertisiters(me, 0).isEmpty() ? null : true;
			}
		});
		AdvertisiterListActivity advertisers = Robolectric.buildActivity(AdvertisiterListActivity.class).setup().get();
		final ListView rows = (ListView) advertisers.findViewById(R.id.lv_contacts);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 1 ? true : null;
			}
		});
		rows.performItemClick(null, 0, 0);
		AdvertisiterChatActivity chat = Robolectric.buildActivity(AdvertisiterChatActivity.class,
				Ui.nextStarted(advertisers)).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.lv_ad_chat);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 ? true : null;
			}
		});
		Thread.sleep(500);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertTrue(server.state.adGold.isEmpty());
		assertTrue(AdsInboxTest.goldToasts().isEmpty());

		// the ad service refuses a reply to an ad it withdrew
		server.state.adMessages.remove(AdsInboxTest.AD1);
		((EditText) chat.findViewById(R.id.relative_input)).setText("还有货吗");
		chat.findViewById(R.id.relative_send).performClick();
		Ui.toast("发送失败");
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return replyFailed(list, 1) ? true : null;
			}
		});

		// without a network a reply is not sent
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((EditText) chat.findViewById(R.id.relative_input)).setText("在吗");
		chat.findViewById(R.id.relative_send).performClick();
		Ui.toast("当前网络不可用");
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return replyFailed(list, 2) ? true : null;
			}
		});
		assertEquals(0, server.state.adReplies.size());
	}
}
