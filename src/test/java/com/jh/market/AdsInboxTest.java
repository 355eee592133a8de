package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.view.FaceRelativeView;
import com.jh.contact.view.SessionsView;
import com.jh.market.activity.AdvertisiterChatActivity;
import com.jh.market.activity.AdvertisiterListActivity;
import com.jh.market.activity.MarketMainActivity;
import com.jh.stub.AdMessages;
import com.jh.test.ChatTest;
import com.jh.test.Host;
import com.jh.test.ManagedDialogs;
import com.jh.test.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@Config(shadows = ManagedDialogs.class)
public class AdsInboxTest extends ChatTest {

	static final String AD1 = "3b1e0c52-7a41-4c0e-9d7e-0000000000a1";
	static final String AD2 = "3b1e0c52-7a41-4c0e-9d7e-0000000000a2";

	/** The "+N" of every gold toast shown so far. */
	static List<String> goldToasts() {
		List<String> golds = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() != null && toast.getView().findViewById(R.id.goldnum_tv) != null) {
				golds.add(((TextView) toast.getView().findViewById(R.id.goldnum_tv)).getText().toString());
			}
		}
		return golds;
	}

	private static AdvertisiterChatActivity openChat(Intent intent, final int rows) throws Exception {
		AdvertisiterChatActivity chat = Robolectric.buildActivity(AdvertisiterChatActivity.class, intent).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.lv_ad_chat);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows ? true : null;
			}
		});
		return chat;
	}

	@Test
	public void adsShowUnderAdMessagesGrantTheirGoldOnceAndTakeReplies() throws Exception {
		AdMessages.push(server, AD1, me, appId);
		MarketMainActivity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		final ListView sessions = page(market.getWindow().getDecorView(), SessionsView.class);
		List<String> rows = polled(new Callable<List<String>>() {
			public List<String> call() {
				return sessions.getAdapter().getCount() == 1 ? rows(sessions, R.id.tv_name) : null;
			}
		});
		assertEquals("[广告消息]", rows.toString());

		// a second ad while the inbox is open: the row follows it, nothing is notified
		AdMessages.push(server, AD2, me, appId);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				NewlyContactsDto row = ((SessionAdapter) sessions.getAdapter()).getAdapterListData().get(0);
				return AD2.equals(row.getMsgId()) ? true : null;
			}
		});
		NotificationManager notifications = (NotificationManager) market.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// the row lists the advertisers, the advertiser opens its ads
		sessions.performItemClick(null, 0, 0);
		AdvertisiterListActivity advertisers = Robolectric.buildActivity(AdvertisiterListActivity.class,
				Ui.nextStarted(market)).setup().get();
		final ListView list = (ListView) advertisers.findViewById(R.id.lv_contacts);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null;
			}
		});
		assertEquals("[金和商城]", rows(list, R.id.tv_name).toString());
		assertEquals("[周末特卖，全场八折]", rows(list, R.id.tv_msg_content).toString());
		list.performItemClick(null, 0, 0);
		Intent open = Ui.nextStarted(advertisers);
		AdvertisiterChatActivity chat = openChat(open, 2);
		ListView ads = (ListView) chat.findViewById(R.id.lv_ad_chat);
		assertEquals("新品上市，阅读本条广告可得金币", ((ChatMsgEntity) ads.getAdapter().getItem(0)).getMessage());

		// reading them earns their gold
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return goldToasts().size() == 2 ? true : null;
			}
		});
		assertEquals(2, server.state.adGold.size());
		assertTrue(goldToasts().contains("+5") && goldToasts().contains("+3"));

		// a text reply, then a photo, reach the advertiser
		((EditText) chat.findViewById(R.id.relative_input)).setText("想了解一下");
		chat.findViewById(R.id.relative_send).performClick();
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return server.state.adReplies.size() == 1 ? true : null;
			}
		});
		assertEquals("想了解一下", server.state.adReplies.get(0).Content);
		assertEquals(AD2, server.state.adReplies.get(0).MsgId);

		Host.registerMediaStore();
		chat.findViewById(R.id.relative_facee_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageselect_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		FileOutputStream taken = new FileOutputStream(FaceRelativeView.tempImage);
		taken.write(png.toByteArray());
		taken.close();
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		AdMessages.Reply photo = polled(new Callable<AdMessages.Reply>() {
			public AdMessages.Reply call() {
				return server.state.adReplies.size() == 2 ? server.state.adReplies.get(1) : null;
			}
		});
		assertEquals(2, photo.MsgType);
		assertTrue(server.state.files.containsKey(photo.Pic.substring(photo.Pic.indexOf("fileURL=") + 8)));

		// back to the advertisers; opening the ads again earns nothing more
		chat.findViewById(R.id.iv_retu).performClick();
		assertEquals(AdvertisiterListActivity.class.getName(), Ui.nextStarted(chat).getComponent().getClassName());
		openChat(open, 4);
		Thread.sleep(1000);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals(2, goldToasts().size());
		assertEquals(2, server.state.adGold.size());
	}
}
