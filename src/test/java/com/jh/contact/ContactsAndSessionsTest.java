package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.view.ContactsView;
import com.jh.contact.view.SessionsView;
import com.jh.market.activity.MarketMainActivity;
import com.jh.test.ChatTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class ContactsAndSessionsTest extends ChatTest {

	@Test
	public void contactsComeFromOnlineUsersAndALongPressDeletesASession() throws Exception {
		// 李四 wrote while no chat screen was open: a recent chat
		lisi.chat(me, "m-1", body(LISI, "李四", 1, "晚上一起吃饭吗", "m-1", System.currentTimeMillis()));
		polled(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return NewlyContactsHelper.getInstance(RuntimeEnvironment.getApplication()).query(me).isEmpty() ? null : true;
			}
		});

		MarketMainActivity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		final ListView contacts = page(market.getWindow().getDecorView(), ContactsView.class);
		List<String> names = polled(new Callable<List<String>>() {
			public List<String> call() {
				return contacts.getAdapter().getCount() == 2 ? rows(contacts, R.id.tv_name) : null;
			}
		});
		assertEquals("[[应用主]用户0001, 李四]", names.toString());

		final ListView sessions = page(market.getWindow().getDecorView(), SessionsView.class);
		assertEquals("[李四]", rows(sessions, R.id.tv_name).toString());
		assertEquals("[晚上一起吃饭吗]", rows(sessions, R.id.tv_msg_content).toString());

		sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getAdapter().getView(0, null, sessions), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.listselect_deletebut).performClick();
		assertEquals(0, sessions.getAdapter().getCount());
		List<NewlyContactsDto> stored = polled(new Callable<List<NewlyContactsDto>>() {
			public List<NewlyContactsDto> call() throws Exception {
				List<NewlyContactsDto> left = NewlyContactsHelper.getInstance(RuntimeEnvironment.getApplication()).query(me);
				return left.isEmpty() ? left : null;
			}
		});
		assertTrue(stored.isEmpty());
	}
}
