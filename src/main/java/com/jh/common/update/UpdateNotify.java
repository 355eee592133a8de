/*
 * Builds a custom notification view showing the app icon, the app label, an update message and the
 * current time, then passes it to NotifyManager together with an intent from
 * UpdateReceiver.getUpdateIntent. notifyUpdate serves a pushed UpdateMessage and passes the
 * caller's codes through unchanged. notifyUpdateMessage serves an UpdateReponse and uses the fixed
 * UPDATE_CODE.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.test.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateNotify {
	
	/**
	 * Passed as both the request code and the icom argument by notifyUpdateMessage, so every
	 * active-update notification uses 1005 for both.
	 */
	public static final int UPDATE_CODE = 1005;

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static UpdateNotify notify = new UpdateNotify();

	private UpdateNotify() {
	}

	public static UpdateNotify getInstance() {
		return notify;
	}
	/**
	 * The intent is built from updateInfo alone, so its action is prefixed with AppSystem's
	 * package name rather than mContext's.
	 */
	public void notifyUpdate(Context mContext, UpdateMessage updateInfo, int requestCode,int icom,boolean clearTask) {
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		String title = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		String des = mContext.getString(R.string.find_new_version);
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),R.layout.notify);
		// 获取资源图片
		mRemoteViews.setImageViewBitmap(R.id.src, ((BitmapDrawable) applicationInfo.loadIcon(mContext.getPackageManager())).getBitmap());
		mRemoteViews.setTextViewText(R.id.name, title);
		mRemoteViews.setTextViewText(R.id.des, des);
		// Time of building the notification in 24-hour form, e.g. 14:05, not the time of the
		// update.
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		mRemoteViews.setTextViewText(R.id.time, fmt.format(new Date()));
		Intent intent =  UpdateReceiver.getUpdateIntent(updateInfo);
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(des, mContext.getApplicationInfo().icon, title, des,intent, requestCode, icom, mRemoteViews);
	}
	
	public void notifyUpdateMessage(Context mContext, UpdateReponse updateInfo) {
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		String title = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		// The message is built by joining two resource strings around the version, so a version of
		// 2.1 lands between them.
		String des = mContext.getString(R.string.findout_new_version)+ updateInfo.getNewVersion()+ mContext.getString(R.string.please_click_to_upgrage);
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),R.layout.notify);
		// 获取资源图片
		mRemoteViews.setImageViewBitmap(R.id.src, ((BitmapDrawable) applicationInfo.loadIcon(mContext.getPackageManager())).getBitmap());
		mRemoteViews.setTextViewText(R.id.name, title);
		mRemoteViews.setTextViewText(R.id.des, des);
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		mRemoteViews.setTextViewText(R.id.time, fmt.format(new Date()));
		// Carries the active-update action, so UpdateReceiver takes the UpdateReponse branch when
		// it is delivered.
		Intent intent =  UpdateReceiver.getUpdateIntent(updateInfo,mContext);
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(des, mContext.getApplicationInfo().icon, title, des,intent, UPDATE_CODE, UPDATE_CODE, mRemoteViews);
	}
}
