package com.jh.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.view.ContactsView;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.view.FaceRelativeView;
import com.jh.contact.view.SoundRecordingView;
import com.jh.market.activity.MarketMainActivity;
import com.jh.stub.MessageServer;
import com.jh.stub.Peer;
import com.jh.test.ChatTest;
import com.jh.test.Host;
import com.jh.test.Ui;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class OneToOneChatTest extends ChatTest {

	private List<ChatMsgEntity> stored(int size) throws Exception {
		return ContactDetailHelper.getInstance(RuntimeEnvironment.getApplication()).queryAdviewsChatMsg(me, LISI, null, size);
	}

	/** The message 李四's device received next, as JSON. */
	private JSONObject receivedByLisi() throws Exception {
		MessageServer.Packet packet = polled(new Callable<MessageServer.Packet>() {
			public MessageServer.Packet call() {
				return lisi.poll("XNS_CHAT_MSG", "PUSH_MSG");
			}
		});
		return new JSONObject(Peer.msg(packet));
	}

	private static String row(ListView list, int position) {
		return ((ChatMsgEntity) list.getAdapter().getItem(position)).getMessage();
	}

	@Test
	public void textsFacesPicturesAndVoiceGoThroughTheMessageServerAndHistoryPagesBack() throws Exception {
		// twelve messages from 李四 came while no chat screen was open
		long start = System.currentTimeMillis() - 60000;
		for (int i = 1; i <= 12; i++) {
			lisi.chat(me, "old-" + i, body(LISI, "李四", 1, "第" + i + "条", "old-" + i, start + i * 1000));
		}
		polled(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return stored(20).size() == 12 ? true : null;
			}
		});

		// 李四 in the contact list opens the chat
		MarketMainActivity market = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		final ListView contacts = page(market.getWindow().getDecorView(), ContactsView.class);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return contacts.getAdapter().getCount() == 2 ? true : null;
			}
		});
		contacts.performItemClick(null, 1, 1);
		Intent open = Ui.nextStarted(market);
		final ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class, open).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.contactlistview);
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10 ? true : null;
			}
		});
		assertEquals("第3条", row(list, 0));
		assertEquals("第12条", row(list, 9));

		// pulling down pages back ten at a time
		PullToRefreshView pull = (PullToRefreshView) chat.findViewById(R.id.pull_refresh_view);
		pull.headerRefreshing();
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 12 ? true : null;
			}
		});
		assertEquals("第1条", row(list, 0));
		pull.headerRefreshing();
		Ui.toast("没有更多消息了");

		// a text with a face from the panel reaches 李四 and is kept as sent
		EditText input = (EditText) chat.findViewById(R.id.relative_input);
		input.setText("好的，七点见");
		input.setSelection(input.length());
		chat.findViewById(R.id.relative_facee_facee).performClick();
		ShadowLooper.idleMainLooper();
		// the first face of the first page
		String face = FaceConversionUtil.getInstace().emojiLists.get(0).get(0);
		ViewGroup pages = (ViewGroup) chat.findViewById(R.id.relative_contains);
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView page = (GridView) pages.getChildAt(i);
			if (face.equals(page.getAdapter().getItem(0))) {
				page.performItemClick(null, 0, 0);
			}
		}
		chat.findViewById(R.id.relative_send).performClick();
		JSONObject text = receivedByLisi();
		assertEquals("好的，七点见" + face, text.getString("message"));
		assertEquals(me, text.getString("fromid"));
		ChatMsgEntity sent = polled(new Callable<ChatMsgEntity>() {
			public ChatMsgEntity call() throws Exception {
				ChatMsgEntity last = stored(1).get(0);
				return last.isOurSelf() && last.isComMeg() ? last : null;
			}
		});
		assertEquals("好的，七点见" + face, sent.getMessage());
		ChatMsgEntity shown = (ChatMsgEntity) list.getAdapter().getItem(12);
		assertEquals(1, shown.getSpannableString().getSpans(0, shown.getMessage().length(), ImageSpan.class).length);

		// 李四's answer shows
		lisi.chat(me, "new-1", body(LISI, "李四", 1, "刚到", "new-1", System.currentTimeMillis()));
		polled(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 14 && "刚到".equals(row(list, 13)) ? true : null;
			}
		});

		// a photo is uploaded to the file server first, then sent as its address
		Host.registerMediaStore();
		chat.findViewById(R.id.relative_facee_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageselect_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// the camera writes the photo where the app asked it to
		FileOutputStream taken = new FileOutputStream(FaceRelativeView.tempImage);
		taken.write(png.toByteArray());
		taken.close();
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		JSONObject picture = receivedByLisi();
		assertEquals(3, picture.getInt("type"));
		String url = picture.getString("message");
		assertArrayEquals(png.toByteArray(), server.state.files.get(url.substring(url.indexOf("fileURL=") + 8)));

		// a tap on the photo shows it large
		list.getAdapter().getView(14, null, list).findViewById(R.id.chat_message_image).performClick();
		ImageShowActivity large = Robolectric.buildActivity(ImageShowActivity.class, Ui.nextStarted(chat)).setup().get();
		assertEquals("1/1", ((TextView) large.findViewById(R.id.iv_news_showphoto_title_tv1)).getText().toString());

		// a voice message: held to talk, recorded by the device, uploaded, then sent as its address
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.relative_type).performClick();
		View talk = chat.findViewById(R.id.relative_sendsound);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		File recording = new File(((SoundRecordingView) chat.findViewById(R.id.recordingview)).getAudioPath());
		recording.getParentFile().mkdirs();
		FileOutputStream recorded = new FileOutputStream(recording);
		recorded.write("#!AMR\n".getBytes("US-ASCII"));
		recorded.close();
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 3500, MotionEvent.ACTION_UP, 10, 10, 0));
		JSONObject voice = receivedByLisi();
		assertEquals(2, voice.getInt("type"));
		assertEquals(3, voice.getInt("soundtime"));
		String sound = voice.getString("message");
		assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), server.state.files.get(sound.substring(sound.indexOf("fileURL=") + 8)));

		// copy a message, then delete the chat
		list.getOnItemLongClickListener().onItemLongClick(list, null, 13, 13);
		ShadowDialog.getLatestDialog().findViewById(R.id.listselect_copycharacter).performClick();
		Ui.toast("复制成功");
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("刚到", clipboard.getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.listselect_deleteall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.listselect_deletebut).performClick();
		assertEquals(0, list.getAdapter().getCount());
		polled(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return stored(20).isEmpty() ? true : null;
			}
		});

		// back leaves the chat for the sessions list, which keeps the chat with 李四
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(chat.isFinishing());
		assertEquals(MarketMainActivity.class.getName(), Ui.nextStarted(chat).getComponent().getClassName());
		NewlyContactsDto session = polled(new Callable<NewlyContactsDto>() {
			public NewlyContactsDto call() throws Exception {
				List<NewlyContactsDto> sessions = NewlyContactsHelper.getInstance(RuntimeEnvironment.getApplication()).query(me);
				return sessions.isEmpty() ? null : sessions.get(0);
			}
		});
		assertEquals(LISI, session.getOthersideuserid());
	}
}
