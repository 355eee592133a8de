package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jh.contact.view.SessionsView;
import com.jh.market.activity.MarketMainActivity;
import com.jh.stub.AdMessages;
import com.jh.test.ChatTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatNotificationTest extends ChatTest {

	private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Waits for the notification to say that text. */
	private Notification notified(final String text) throws Exception {
		return polled(new Callable<Notification>() {
			public Notification call() {
				List<Notification> all = shadowOf(notifications).getAllNotifications();
				return all.size() == 1 && text.equals(shadowOf(all.get(0)).getContentText().toString()) ? all.get(0) : null;
			}
		});
	}

	@Test
	public void messagesArrivingWithNoChatOpenAreCountedAndOpenTheSessions() throws Exception {
		lisi.chat(me, "n-1", body(LISI, "李四", 1, "在吗", "n-1", System.currentTimeMillis()));
		assertEquals("李四", shadowOf(notified("在吗")).getContentTitle().toString());
		lisi.chat(me, "n-2", body(LISI, "李四", 1, "回个话", "n-2", System.currentTimeMillis()));
		notified("您有2条新消息");
		AdMessages.push(server, "3b1e0c52-7a41-4c0e-9d7e-0000000000a1", me, appId);
		Notification three = notified("您有3条新消息");
		assertEquals("新消息", shadowOf(three).getContentTitle().toString());

		// the notification opens the sessions
		Intent open = shadowOf(three.contentIntent).getSavedIntent();
		assertEquals(MarketMainActivity.class.getName(), open.getComponent().getClassName());
		MarketMainActivity market = Robolectric.buildActivity(MarketMainActivity.class, open).setup().get();
		assertEquals(1, ((ViewPager) market.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		final ListView sessions = page(market.getWindow().getDecorView(), SessionsView.class);
		List<String> names = polled(new Callable<List<String>>() {
			public List<String> call() {
				return sessions.getAdapter().getCount() == 2 ? rows(sessions, R.id.tv_name) : null;
			}
		});
		assertEquals(new HashSet<String>(Arrays.asList("李四", "广告消息")), new HashSet<String>(names));
	}
}
