package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.view.ContactsView;
import com.jh.contact.view.SessionsView;
import com.jh.market.activity.MarketMainActivity;
import com.jh.stub.MessageServer;
import com.jh.stub.Peer;
import com.jh.test.ChatTest;
import com.jh.test.Ui;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class ChatRulesTest extends ChatTest {

	private List<ChatMsgEntity> stored() throws Exception {
		return ContactDetailHelper.getInstance(RuntimeEnvironment.getApplication()).queryAdviewsChatMsg(me, LISI, null, 20);
	}

	@Test
	public void repeatsAreDroppedOfflineTextsCanBeResentAndContactsWaitForTheNetwork() throws Exception {
		// a message delivered twice is kept and notified once; a packet that is no chat message is dropped
		long now = System.currentTimeMillis();
		lisi.chat(me, "r-1", body(LISI, "李四", 1, "你好", "r-1", now));
		lisi.chat(me, "r-1", body(LISI, "李四", 1, "你好", "r-1", now));
		lisi.chat(me, "x-1", "不是消息");
		lisi.chat(me, "r-2", body(LISI, "李四", 1, "收到请回复", "r-2", now + 1));
		List<AdvertiseMessageDto> notified = polled(new Callable<List<AdvertiseMessageDto>>() {
			public List<AdvertiseMessageDto> call() {
				List<AdvertiseMessageDto> all = NotificationUtilAdviews.getInstance().getNotificationChatMsgList();
				return !all.isEmpty() && "r-2".equals(all.get(all.size() - 1).getMsgid()) ? all : null;
			}
		});
		assertEquals(2, notified.size());
		assertEquals(2, stored().size());

		// without a network the contacts ask for it and wait; back online, a tap loads them
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MarketMainActivity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		Ui.toast("当前网络不可用");
		final ListView contacts = page(market.getWindow().getDecorView(), ContactsView.class);
		View reload = ((View) contacts.getParent().getParent()).findViewById(R.id.rl_reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		reload.performClick();
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return contacts.getAdapter().getCount() == 2 ? true : null;
			}
		});

		// a text to 李四 while he is offline is marked failed; a tap on the mark sends it when he is back
		lisi.close();
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return server.messages.isOnline(LISI, appId) ? null : true;
			}
		});
		ListView sessions = page(market.getWindow().getDecorView(), SessionsView.class);
		sessions.performItemClick(null, 0, 0);
		ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class, Ui.nextStarted(market))
				.setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.contactlistview);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2 ? true : null;
			}
		});
		((EditText) chat.findViewById(R.id.relative_input)).setText("在吗");
		chat.findViewById(R.id.relative_send).performClick();
		polled(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<ChatMsgEntity> all = stored();
				return all.size() == 3 && all.get(2).getComMeg() == 2 ? true : null;
			}
		});
		View failed = list.getAdapter().getView(2, null, list).findViewById(R.id.chat_uploadfailorunread);
		assertEquals(View.VISIBLE, failed.getVisibility());
		lisi = Peer.connect(LISI, appId);
		failed.performClick();
		MessageServer.Packet resent = polled(new Callable<MessageServer.Packet>() {
			public MessageServer.Packet call() {
				return lisi.poll("XNS_CHAT_MSG", "PUSH_MSG");
			}
		});
		assertEquals("在吗", new JSONObject(Peer.msg(resent)).getString("message"));
		polled(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return stored().get(2).getComMeg() == 1 ? true : null;
			}
		});
	}
}
