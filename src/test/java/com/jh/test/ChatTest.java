package com.jh.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.stub.Peer;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A test of chat and ads: the message centre the news start registered, 张三 logged in on this
 * device and 李四 online on another. One test a class: the socket and its alarm belong to the first app.
 */
public abstract class ChatTest extends AppTest {

	protected static final String LISI = "7c0a1f3e-0001-4000-8000-000000000002";
	protected String me;
	protected String appId;
	protected Peer lisi;

	/** The message centre is the one the application's start registered (NewsApplication.initMessageCenter). */
	@Before
	public void startMessageCenter() throws Exception {
		appId = AppSystem.getInstance().getAppId();
		logIn();
		me = com.jh.common.bean.ContextDTO.getUserId();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.messages.isOnline(me, appId) ? true : null;
			}
		});
		lisi = Peer.connect(LISI, appId);
	}

	/** 张三 logs in through the login screen (a test of an anonymous user stays as it is). */
	protected void logIn() throws Exception {
		Ui.loginScreen("13800000001", "123456");
	}

	@After
	public void disconnect() throws Exception {
		lisi.close();
	}

	/** Waits for the condition while the app polls its socket (its alarm fires). */
	protected static <T> T polled(final Callable<T> condition) throws Exception {
		return Wait.until(new Callable<T>() {
			public T call() throws Exception {
				Host.fireAlarms();
				return condition.call();
			}
		});
	}

	/** The texts of a list's rows as its adapter shows them. */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The list inside the page of that class (contacts or sessions). */
	protected static ListView page(View root, Class<?> pageClass) {
		if (pageClass.isInstance(root)) {
			return (ListView) root.findViewById(com.jh.contact.R.id.lv_contacts);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = page(((ViewGroup) root).getChildAt(i), pageClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A chat message's JSON as a client sends it. */
	protected static String body(String fromId, String name, int type, String message, String msgId, long date) {
		return "{\"fromid\":\"" + fromId + "\",\"userName\":\"" + name + "\",\"type\":" + type + ",\"message\":\""
				+ message + "\",\"msgId\":\"" + msgId + "\",\"date\":" + date + "}";
	}
}
