package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.stub.MessageServer;
import com.jh.stub.Peer;
import com.jh.test.ChatTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class SquareChatTest extends ChatTest {

	private static final String SQUARE = "c3a95e10-8b7d-4f2e-a1c4-0000000005a1";

	/** What the square relayed to 李四 next, as JSON. */
	private JSONObject relayedToLisi() throws Exception {
		MessageServer.Packet packet = polled(new Callable<MessageServer.Packet>() {
			public MessageServer.Packet call() {
				return lisi.poll("XNS_SQUARE_MSG", "PUSH_MSG");
			}
		});
		return new JSONObject(Peer.msg(packet));
	}

	private static ChatMsgEntity row(ListView list, int position) {
		return (ChatMsgEntity) list.getAdapter().getItem(position);
	}

	@Test
	public void joinSendReceiveHistoryAndQuit() throws Exception {
		// 李四 is in the square and spoke before 张三 came
		assertEquals("1", lisi.square("JOIN_SQUARE", SQUARE, "", "").get("ret"));
		assertEquals("1", lisi.square("SEND_MSG", SQUARE, "s-1",
				body(LISI, "李四", 1, "大家好", "s-1", System.currentTimeMillis())).get("ret"));

		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), SQUARE, "新闻广场");
		final ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.contactlistview);

		// joined: the screen says so, and the square hears it
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 ? true : null;
			}
		});
		assertEquals("你加入了新闻广场", row(list, 0).getMessage());
		assertTrue(server.messages.inSquare(SQUARE, me));
		JSONObject joined = relayedToLisi();
		assertEquals(10, joined.getInt("type"));
		assertTrue(joined.getString("message").endsWith("加入了新闻广场"));

		// what 张三 says reaches 李四
		((EditText) chat.findViewById(R.id.relative_input)).setText("下午好");
		chat.findViewById(R.id.relative_send).performClick();
		JSONObject said = relayedToLisi();
		assertEquals("下午好", said.getString("message"));
		assertEquals(me, said.getString("fromid"));

		// what 李四 says shows with his name
		lisi.square("SEND_MSG", SQUARE, "s-2", body(LISI, "李四", 1, "欢迎", "s-2", System.currentTimeMillis()));
		ChatMsgEntity welcome = polled(new Callable<ChatMsgEntity>() {
			public ChatMsgEntity call() {
				int last = list.getAdapter().getCount() - 1;
				return "欢迎".equals(row(list, last).getMessage()) ? row(list, last) : null;
			}
		});
		assertEquals("李四", welcome.getContactDTO().getName());
		assertFalse(welcome.isOurSelf());

		// pulling down brings what was said before 张三 joined
		((PullToRefreshView) chat.findViewById(R.id.pull_refresh_view)).headerRefreshing();
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return "大家好".equals(row(list, 0).getMessage()) ? true : null;
			}
		});

		// leaving asks first, then quits the square
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(chat.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.listselect_deletebut).performClick();
		assertTrue(chat.isFinishing());
		assertTrue(relayedToLisi().getString("message").endsWith("退出了新闻广场"));
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return server.messages.inSquare(SQUARE, me) ? null : true;
			}
		});
	}
}
