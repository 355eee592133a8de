package com.jh.common.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PushMessageTest extends AppTest {

	/** Pushes a message and lets the app's alarm poll the socket until the condition holds. */
	private static <T> T push(String type, String content, final Callable<T> condition) throws Exception {
		server.messages.push(ContextDTO.getUserId(), AppSystem.getInstance().getAppId(), type, content);
		return Wait.until(new Callable<T>() {
			public T call() throws Exception {
				Host.fireAlarms();
				return condition.call();
			}
		});
	}

	@Test
	public void pushedMessagesReachTheirHandlersAndBootRestartsTheService() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ContextDTO.contextInit()
						&& server.messages.isOnline(ContextDTO.getUserId(), AppSystem.getInstance().getAppId()) ? true : null;
			}
		});
		final List<String> received = new ArrayList<String>();
		MessageClient.getInstance().regeditHandler(app, new DefaultMessageHandler() {
			public void handleMessage(MessagePacket packet) {
				super.handleMessage(packet);
				received.add(packet.getMessages().get(0).getContent());
			}
		});

		push("BUSI_MSG", "今日要闻", new Callable<Boolean>() {
			public Boolean call() {
				return received.isEmpty() ? null : true;
			}
		});
		assertEquals("[今日要闻]", received.toString());

		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification update = push("UP_MSG", "{\"VersionCode\":\"2\",\"PackageName\":\"" + app.getPackageName()
				+ "\",\"Url\":\"http://127.0.0.1:8380/news.apk\"}", new Callable<Notification>() {
			public Notification call() {
				List<Notification> all = shadowOf(notifications).getAllNotifications();
				return all.isEmpty() ? null : all.get(0);
			}
		});
		Intent onClick = shadowOf(update.contentIntent).getSavedIntent();
		assertTrue(onClick.getAction().endsWith("com.jh.updateApp.action"));

		push("USER_MSG", "{\"Code\":\"User_UpPwd\",\"Account\":\"13800000001\",\"Pwd\":\"123456\",\"Message\":\"密码已重置\"}",
				new Callable<Boolean>() {
					public Boolean call() {
						return "7c0a1f3e-0001-4000-8000-000000000001".equals(ContextDTO.getUserId()) ? true : null;
					}
				});

		// after a reboot the receiver starts the message service again
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		Intent started = Host.startedService(MessageReceiverService.class);
		assertEquals(MessageReceiverService.class.getName(), started.getComponent().getClassName());
	}
}
