/*
 * Posts notifications with the older Notification constructor and setLatestEventInfo. The delivery
 * variants differ only in which kind of PendingIntent wraps the caller's Intent. notifyMessage is
 * a shortcut for a MsgNote: its tap sends a broadcast carrying the note as an extra, and the app
 * icon is shown. The eager singleton is one instance, but NotifyManager creates its own separate
 * instances of this class, each with its own context and switches.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jh.common.bean.MsgNote;

/**
 * 消息通知
 * 
 */
public class MessageNotification extends INotify {
	public static final String BUNDLE = "BUNDLE";
	/**
	 * 文本消息
	 */
	public static final int MSGNOTIFY_TYPE_INFO = 1;

	/**
	 * 链接消息
	 */
	public static final int MSGNOTIFY_TYPE_URL = 2;

	private static final MessageNotification MessageClassNotification = new MessageNotification();

	public static MessageNotification getInstance() {
		return MessageClassNotification;
	}

	public void notifyMessage(Context mContext, MsgNote mMsgNote, int notifyId,
			int requestCode) {
		// Each call replaces the shared singleton's context with the application context, which
		// later posts then use.
		this.mContext = mContext.getApplicationContext();
		String notifyAction = "RECEIVER.ACTION.NOTIFY";
		// The PendingIntent fires a broadcast with this action, carrying the MsgNote under the
		// extra key "MsgNote".
		Intent intent = new Intent(notifyAction);
		intent.putExtra("MsgNote", mMsgNote);
		// The note content serves as both ticker and body, and notifyId becomes the notification
		// id, so a repeated notifyId replaces an earlier notification.
		notifyMessageToBroadcastReceiver(mMsgNote.content, mContext
				.getApplicationInfo().icon, mMsgNote.title, mMsgNote.content,
				intent, requestCode, notifyId, null);
	}

	@Override
	public void notifyMessageToBroadcastReceiver(String tickerText,
			int iconResource, String contentTitle, String contentText,
			Intent intent, int requestCode, int type, RemoteViews contentView) {
		PendingIntent messagePendingIntent = PendingIntent.getBroadcast(
				mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifyBar(mContext, tickerText, iconResource, contentTitle, contentText,
				type, contentView, messagePendingIntent);
	}

	@Override
	public void notifyMessageToService(String tickerText, int iconResource,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int type, RemoteViews contentView) {
		PendingIntent messagePendingIntent = PendingIntent.getService(mContext,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifyBar(mContext, tickerText, iconResource, contentTitle, contentText,
				type, contentView, messagePendingIntent);
	}

	@Override
	public void notifyMessageToActivity(String tickerText, int iconResource,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int type, RemoteViews contentView) {
		PendingIntent messagePendingIntent = PendingIntent.getActivity(mContext,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifyBar(mContext, tickerText, iconResource, contentTitle, contentText,
				type, contentView, messagePendingIntent);
	}

	private void notifyBar(Context mContext, String tickerText,
			int iconResource, String contentTitle, String contentText,
			int type, RemoteViews contentView, PendingIntent messagePendingIntent) {
		NotificationManager messageNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification messageNotification = new Notification(iconResource,
				tickerText, System.currentTimeMillis());
		messageNotification.tickerText = tickerText;
		if (contentView!=null) {
			messageNotification.contentView = contentView;
		}
		// This assignment replaces all flags. It must come before setVibraLED, which ORs in
		// FLAG_SHOW_LIGHTS; done in the other order, the LED flag would be wiped.
		messageNotification.flags =Notification.FLAG_AUTO_CANCEL;
		setVibraLED(messageNotification);
		messageNotification.setLatestEventInfo(mContext, contentTitle,
				contentText, messagePendingIntent);
		// The type argument is the notification id, so equal types overwrite each other.
		messageNotificationManager.notify(type, messageNotification);

	}
}
