/*
 * Builds notifications through NotificationCompat.Builder for newer platforms. Each delivery
 * variant wraps the caller's Intent in the matching kind of PendingIntent and passes it to
 * notifyBar. notifyBar builds an auto-cancelling notification, optionally with a custom view,
 * raises its priority, applies the inherited sound, vibration and LED switches, and posts it. The
 * type argument is used as the notification id.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * 通知消息的显示,与MessageNotification中的notifyBar方法，有一定的区别
 * 
 */
public class JellyBeanNotification extends INotify {
    @Override
    public void notifyMessageToBroadcastReceiver(String tickerText, int iconResource,
            String contentTitle, String contentText, Intent intent, int requestCode, int type,
            RemoteViews contentView) {
        // FLAG_CANCEL_CURRENT cancels any PendingIntent already made for an equal intent and
        // request code, so the new extras replace the old ones.
        PendingIntent messagePendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notifyBar(mContext, tickerText, iconResource, contentTitle, contentText, type, contentView,
                messagePendingIntent);
    }

    @Override
    public void notifyMessageToService(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView) {
        PendingIntent messagePendingIntent = PendingIntent.getService(mContext, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notifyBar(mContext, tickerText, iconResource, contentTitle, contentText, type, contentView,
                messagePendingIntent);
    }

    @Override
    public void notifyMessageToActivity(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView) {
        PendingIntent messagePendingIntent = PendingIntent.getActivity(mContext, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notifyBar(mContext, tickerText, iconResource, contentTitle, contentText, type, contentView,
                messagePendingIntent);
    }

    private void notifyBar(Context mContext, String tickerText, int iconResource,
            String contentTitle, String contentText, int type, RemoteViews contentView,
            PendingIntent messagePendingIntent) {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(contentTitle) // 设置通知栏标题
                .setContentText(contentText)
                .setContentIntent(messagePendingIntent)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(0)
                .setSmallIcon(iconResource);
        if (contentView != null) {
            mBuilder.setContent(contentView);
        }
        // The priority is set on the built object; with the builder already used, later changes
        // must go on this object directly.
        Notification notify = mBuilder.getNotification();
        notify.priority = Notification.PRIORITY_HIGH;
        // This must come after the build, because its defaults and flags must land on the final
        // Notification.
        setVibraLED(notify);
        // Posting again with the same type replaces the earlier notification with that id.
        mNotificationManager.notify(type, notify);
    }

}
