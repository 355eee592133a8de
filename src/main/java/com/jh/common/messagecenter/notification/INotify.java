/*
 * Base for showing notifications: subclasses deliver them to a broadcast receiver, service or
 * activity, and this class holds the shared context and the sound, vibrate and LED switches. init
 * must run first, because cancelMessage and displayNotifyMessageView both read mContext.
 * displayNotifyMessage hands off to displayNotifyMessageView, which fills a RemoteViews with
 * title, icon and message and passes it to notifyMessageToService. setVibraLED turns the three
 * switches into defaults, flags and LED timing on a Notification that a subclass has built.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jh.common.test.R;

/**
 * 通过通知方式提醒并呈现通知内容(例如，消息提醒)
 * 
 */
public abstract class INotify {
    /**
     * Private and only read in this class, so it stays 0 and every view built by
     * displayNotifyMessageView passes request code 0.
     */
    private static int requestCode = 0;
    /**
     * 是否伴有发声
     */
    protected boolean hasSound = true;
    /**
     * 是否伴有震动
     */
    protected boolean hasVibrate = true;
    /**
     * 是否伴有LED灯闪烁
     */
    protected boolean hasLED = true;
    /**
     * Null until init sets it.
     */
    protected Context mContext;

    /**
     * Removes a shown notification by the id it was posted with, through the system notification
     * service.
     */
    public void cancelMessage(int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

    protected void init(Context context) {
        mContext = context;
    }

    public boolean isHasSound() {
        return hasSound;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound = hasSound;
    }

    public boolean isHasVibrate() {
        return hasVibrate;
    }

    public void setHasVibrate(boolean hasVibrate) {
        this.hasVibrate = hasVibrate;
    }

    public boolean isHasLED() {
        return hasLED;
    }

    public void setHasLED(boolean hasLED) {
        this.hasLED = hasLED;
    }

    /**
     * 显示来自服务器的通知
     */
    public void displayNotifyMessage(String tickerText, String contentText) {
        // Subclasses can change the default view by overriding displayNotifyMessageView.
        displayNotifyMessageView(tickerText, contentText);
    }

    /**
     * 设置声音和LED灯是否显示
     * 
     * @param b
     */
    public void setSoundAndLED(boolean b) {
        // Vibration is left as it was.
        setHasLED(b);
        setHasSound(b);
    }

    /**
     * 设置声音和震动的方式
     * 
     * @param messageNotification
     */
    protected void setVibraLED(Notification messageNotification) {// 设置声音和震动的方式
        if (hasSound) {// 表示需要有声音
            // The switches are ORed into defaults so they add up; with sound and vibrate both on,
            // defaults gains DEFAULT_SOUND | DEFAULT_VIBRATE.
            messageNotification.defaults |= Notification.DEFAULT_SOUND;
            messageNotification.audioStreamType = Notification.STREAM_DEFAULT;
        }

        if (hasVibrate) {// 表示需要有震动
            messageNotification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // 300 ms on and 300 ms off gives a 600 ms blink cycle.
        if (hasLED) {
            messageNotification.ledARGB = 0x00FF00;
            messageNotification.ledOnMS = 300;// 闪烁时间，毫秒
            messageNotification.ledOffMS = 300;
            // Without FLAG_SHOW_LIGHTS the LED colour and timing set above are not used.
            messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
    }

    protected void displayNotifyMessageView(String tickerText, String contentText) {
        // The Intent gets no target or extras here.
        Intent nintent = new Intent();
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.notification_view);
        contentView.setTextViewText(R.id.notification_title_text,tickerText);
        contentView.setImageViewResource(R.id.notification_image,R.drawable.icon);
        contentView.setTextViewText(R.id.notification_message_text,contentText);
        // Title and text go in as empty strings because the RemoteViews already holds them; the
        // type is fixed at 100.
        notifyMessageToService(tickerText, R.drawable.icon, "", "",nintent, requestCode, 100, contentView);
    }

    public abstract void notifyMessageToBroadcastReceiver(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView);

    public abstract void notifyMessageToService(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView);

    public abstract void notifyMessageToActivity(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView);
}
