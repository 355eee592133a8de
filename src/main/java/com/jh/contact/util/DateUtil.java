package com.jh.contact.util;

import com.jh.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 聊天用的时间工具，格式化与解析沿用DateUtils
 */
public class DateUtil extends DateUtils {

	/** 相邻两条消息间隔小于此分钟数时不再显示时间 */
	private static final int CHAT_TIME_INTERVAL = 5;

	/**
	 * 会话列表的时间：当天显示时分，今年显示月日，更早显示年月日
	 */
	public static String formatDateTime(Date date) {
		if (isToday(date)) {
			return SimpleDateFormat("HH:mm", date);
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return SimpleDateFormat("MM-dd", date);
		}
		return SimpleDateFormat("yyyy-MM-dd", date);
	}

	/**
	 * 消息上方显示的时间，与上一条消息相隔不久时为空（不显示）
	 * 
	 * @param previous 上一条消息的时间，没有时为null
	 * @param current 本条消息的时间
	 */
	public static String getChatMsgDate(Date previous, Date current) {
		if (current == null) {
			return "";
		}
		if (previous != null && Math.abs(getDateInterval(previous, current)) < CHAT_TIME_INTERVAL) {
			return "";
		}
		if (isToday(current)) {
			return SimpleDateFormat("HH:mm", current);
		}
		return SimpleDateFormat("yyyy-MM-dd HH:mm", current);
	}
}
