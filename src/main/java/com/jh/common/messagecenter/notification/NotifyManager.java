/*
 * Single shared entry point that picks a concrete INotify by Android API level and forwards calls
 * to it. init stores the context, creates JellyBeanNotification on API 16 and up or
 * MessageNotification below, and initialises it with the same context. Setters update this
 * object's own flags and forward them only once the processor exists, so values set before init
 * are not copied to the processor that init creates. Display, notify and cancel calls show a long
 * toast instead when init has not run.
 */
package com.jh.common.messagecenter.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jh.app.util.BaseToastV;

public class NotifyManager extends INotify {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static NotifyManager instanceManager = new NotifyManager();
    private INotify notifyProcessor;

    public static NotifyManager getManager() {
        return instanceManager;
    }

    private NotifyManager() {
        super();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // API 16 is Jelly Bean.
        if (Build.VERSION.SDK_INT >= 16) {
            notifyProcessor = new JellyBeanNotification();
        } else {
            notifyProcessor = new MessageNotification();
        }
        // The processor needs its own context, since it reads its own mContext field.
        notifyProcessor.init(context);
    }

    @Override
    public void setHasSound(boolean hasSound) {
        super.setHasSound(hasSound);
        // Before init there is no processor, so only this object's flag changes.
        if (validInit()) {
            notifyProcessor.setHasSound(hasSound);
        }
    }

    @Override
    public void setHasVibrate(boolean hasVibrate) {
        super.setHasVibrate(hasVibrate);
        if (validInit()) {
            notifyProcessor.setHasVibrate(hasVibrate);
        }
    }

    @Override
    public void setHasLED(boolean hasLED) {
        super.setHasLED(hasLED);
        if (validInit()) {
            notifyProcessor.setHasLED(hasLED);
        }
    }

    /**
     * The processor is set only in init, so a non-null processor means init has run.
     */
    private boolean validInit() {
        return notifyProcessor != null;
    }

    @Override
    public void displayNotifyMessage(String tickerText, String contentText) {
        if (!validInit()) {
            // The toast says that the init method was not called.
            BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
        } else {
            notifyProcessor.displayNotifyMessage(tickerText, contentText);
        }
    }

    @Override
    public void notifyMessageToBroadcastReceiver(String tickerText, int iconResource, String contentTitle,
            String contentText, Intent intent, int requestCode, int type, RemoteViews contentView) {
        if (!validInit()) {
            BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
        } else {
            notifyProcessor.notifyMessageToBroadcastReceiver(tickerText, iconResource, contentTitle, contentText, intent,
                    requestCode, type, contentView);
        }
    }

    @Override
    public void notifyMessageToService(String tickerText, int iconResource, String contentTitle, String contentText,
            Intent intent, int requestCode, int type, RemoteViews contentView) {
        if (!validInit()) {
            BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
        } else {
            notifyProcessor.notifyMessageToService(tickerText, iconResource, contentTitle, contentText, intent,
                    requestCode, type, contentView);
        }
    }

    @Override
    public void notifyMessageToActivity(String tickerText, int iconResource, String contentTitle, String contentText,
            Intent intent, int requestCode, int type, RemoteViews contentView) {
        if (!validInit()) {
            BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
        } else {
            notifyProcessor.notifyMessageToActivity(tickerText, iconResource, contentTitle, contentText, intent,
                    requestCode, type, contentView);
        }
    }

    @Override
    public void cancelMessage(int notifyId) {
        if (!validInit()) {
            BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
        } else {
            // Cancelling uses this manager's own context and does not go through the processor.
            super.cancelMessage(notifyId);
        }
    }
}
