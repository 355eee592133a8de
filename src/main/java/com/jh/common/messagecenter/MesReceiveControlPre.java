/*
 * Stores message-delivery preferences in a private SharedPreferences file through a lazily created
 * singleton: a notification time window and two on/off flags for push and feedback messages. Each
 * getter reads the file afresh and each setter commits synchronously. isInNotificationTime parses
 * the stored window and tells whether the current time of day falls inside it.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息时间段的控制
 * 
 */
public class MesReceiveControlPre {

	private final String SHAREPRENAME = "MesReceiveControlPre";
	private final String NOTIFICATION_TIME = "notification_time";// 接收消息时间
	private final String PUSH_MESSAGE_ENABLE = "push_message_enable";  // 是否接收消息
	private final String FEEDBACK_MESSAGE_ENABLE = "feedback_message_enable";  //是否接收反馈消息
	private static MesReceiveControlPre receiveControlPre;
	private Context mContext;

	private MesReceiveControlPre(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Builds the instance on the first call only; later calls ignore their context argument.
	 */
	public static MesReceiveControlPre getInstance(Context context) {
		if (null == receiveControlPre) {
			receiveControlPre = new MesReceiveControlPre(context);
		}
		return receiveControlPre;
	}

	public String getNotificationTime() {
		SharedPreferences share = mContext.getSharedPreferences(SHAREPRENAME,
				Context.MODE_PRIVATE);
		return share.getString(NOTIFICATION_TIME, "");
	}

	/**
	 * Expects "start-end" in HH:mm form, such as "22:00-07:00", because that is how
	 * isInNotificationTime parses it.
	 */
	public void setNotificationTime(String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHAREPRENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NOTIFICATION_TIME, value);
		editor.commit();
	}

	public boolean isInNotificationTime() {
		try {
			String time = getNotificationTime();
			if (TextUtils.isEmpty(time)) {
				return true;
			}
			String[] times = time.split("-");
			String time1 = times[0];// 开始时间
			String time2 = times[1];// 结束时间
			Date one;
			Date two;
			Date three;
			// Parsing with only HH:mm puts every value on the same day, so formatting now and
			// parsing it back compares time of day alone.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			one = df.parse(time1);
			two = df.parse(time2);

			// 将当前时间格式化为24小时制
			String timedate = df.format(new Date());
			three = df.parse(timedate);
			boolean in = false;
			// A same-day window is exclusive at both ends: "09:00-18:00" is in at 12:30 but not at
			// 09:00. Otherwise the window wraps midnight, so "22:00-07:00" is in at 23:00 and
			// 06:00 but not at 12:00.
			if (one.before(two)) {
				in = one.before(three) && three.before(two);
			} else {
				in = three.before(two) || one.before(three);
			}
			return in;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A malformed value, such as one without "-", ends here and reads as outside the window.
		return false;
	}

	public boolean isPushMessageEnable() {
		SharedPreferences share = mContext.getSharedPreferences(SHAREPRENAME,
				Context.MODE_PRIVATE);
		return share.getBoolean(PUSH_MESSAGE_ENABLE, true);
	}

	public void setPushMessageEnable(boolean enable) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHAREPRENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PUSH_MESSAGE_ENABLE, enable);
		editor.commit();
	}
	public boolean isFeedbackMessageEnable() {
		SharedPreferences share = mContext.getSharedPreferences(SHAREPRENAME,
				Context.MODE_PRIVATE);
		return share.getBoolean(FEEDBACK_MESSAGE_ENABLE, true);
	}

	public void setFeedbackMessageEnable(boolean enable) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHAREPRENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FEEDBACK_MESSAGE_ENABLE, enable);
		editor.commit();
	}
}
