/*
 * Formats dates with SimpleDateFormat patterns, parses strings back into Date, and turns a past
 * moment into a relative-time label such as a "just now" or "N minutes ago" string resource,
 * falling back to a formatted date. The relative-time methods share one shape. Each computes
 * elapsed milliseconds from the current clock, then walks an if-else ladder of millisecond
 * thresholds. The label text comes from string resources, either through a passed Context or
 * through the context held by the AppSystem singleton. Calendar-field checks read Date's
 * deprecated getters, which work in the default time zone.
 */
package com.jh.common.utils;

import android.content.Context;
import android.text.format.Time;

import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Builds a new formatter on each call, so no formatter instance is shared between callers;
     * tempformat follows SimpleDateFormat syntax, and an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getDateToString(String tempformat, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(tempformat);
        return formatter.format(date);
    }

    /**
     * Returns whole minutes from frist to end: the millisecond difference is cut to seconds and
     * then to minutes, each by integer division, so 150,999 ms gives 150 s and then 2; the result
     * is negative when end precedes frist.
     */
    public static long getDateInterval(Date frist, Date end) {
        long diff = (end.getTime() - frist.getTime()) / 1000;// 计算时间差
        return diff / 60;
    }

    /**
     * Labels user_time relative to now, using activity for the string resources. Year, month and
     * day-of-month are checked in that order, and the first one where user_time's value is below
     * the current one yields yyyy-MM-dd. Otherwise the elapsed milliseconds pick a bucket: under
     * 10 minutes gives ganggang, then 10-minute steps up to an hour, then hour ranges 1-2, 2-5,
     * 5-10, 10-20 and 20-24, and over 24 hours the plain date. Example: 25 minutes elapsed is
     * 1,500,000 ms, above 1,200,000 and below 1,800,000, so fz20 is returned.
     */
    @SuppressWarnings("deprecation")
    public static String getTime(Date user_time, Context activity) {
        String re_time = "";
        if (!"".equals(user_time)) {
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            long time = date.getTime();
            long commentTime = user_time.getTime();
            // Elapsed milliseconds; the thresholds below are written as products, such as 1 * 1000
            // * 60 * 10 for 10 minutes.
            long timeCofigSet = time - commentTime;

            Date date2 = new Date();
            if (user_time.getYear() < date2.getYear()) {
                re_time = d.format(user_time);
            } else if (user_time.getMonth() < date2.getMonth()) {
                re_time = d.format(user_time);
            } else if (user_time.getDate() < date2.getDate()) {
                re_time = d.format(user_time);
            } else if (timeCofigSet < 1 * 1000 * 60 * 10) {
                re_time = activity.getString(R.string.ganggang);
            } else if (timeCofigSet < 1 * 1000 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 10) {
                re_time = activity.getString(R.string.fz10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 30
                    && timeCofigSet > 1 * 1000 * 60 * 20) {
                re_time = activity.getString(R.string.fz20);
            } else if (timeCofigSet < 1 * 1000 * 60 * 40
                    && timeCofigSet > 1 * 1000 * 60 * 30) {
                re_time = activity.getString(R.string.fz30);
            } else if (timeCofigSet < 1 * 1000 * 60 * 50
                    && timeCofigSet > 1 * 1000 * 60 * 40) {
                re_time = activity.getString(R.string.fz40);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60
                    && timeCofigSet > 1 * 1000 * 60 * 50) {
                re_time = activity.getString(R.string.fz50);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 2
                    && timeCofigSet > 1 * 1000 * 60 * 60) {
                re_time = activity.getString(R.string.xs1);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 5
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 2) {
                re_time = activity.getString(R.string.xs3);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 10
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 5) {
                re_time = activity.getString(R.string.xs5);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 10) {
                re_time = activity.getString(R.string.xs10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 24
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 20) {
                re_time = activity.getString(R.string.xs20);
            } else if (timeCofigSet > 1 * 1000 * 60 * 60 * 24) {
                re_time = d.format(user_time);
            }
        }
        return re_time;
    }

    /**
     * Description：评论回复的时间格式
     * @param user_time 毫秒时间戳字符串
     * @return String   
     *
     */
    public static  String setCommentReplyTime(String user_time) {

        // Same threshold ladder as getTime but without the calendar-day checks, so a timestamp
        // from the previous evening still gets an hours label until 24 hours have passed.
        // user_time must be decimal epoch milliseconds, since Long.parseLong throws
        // NumberFormatException for null or non-numeric text. Labels come from
        // AppSystem.getInstance().getContext().
        String re_time = "";
        if (!"".equals(user_time)) {
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
            long time = System.currentTimeMillis();
            long commentTime = Long.parseLong(user_time);
            long timeCofigSet = time - commentTime;
            if (timeCofigSet < 1 * 1000 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.ganggang);
            } else if (timeCofigSet < 1 * 1000 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 30
                    && timeCofigSet > 1 * 1000 * 60 * 20) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz20);
            } else if (timeCofigSet < 1 * 1000 * 60 * 40
                    && timeCofigSet > 1 * 1000 * 60 * 30) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz30);
            } else if (timeCofigSet < 1 * 1000 * 60 * 50
                    && timeCofigSet > 1 * 1000 * 60 * 40) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz40);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60
                    && timeCofigSet > 1 * 1000 * 60 * 50) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz50);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 2
                    && timeCofigSet > 1 * 1000 * 60 * 60) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs1);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 5
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 2) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs3);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 10
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 5) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs5);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 24
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 20) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs20);
            } else if (timeCofigSet > 1 * 1000 * 60 * 60 * 24) {
                // Past 24 hours the label is the calendar date of the parsed timestamp, rebuilt as
                // new Date(commentTime) so the formatter gets a Date.
                re_time = d.format(new Date(commentTime));
            }
        }
        return re_time;
    }
    /**
     * Does what getTime does, including the year, month and day-of-month checks, but reads string
     * resources through the AppSystem singleton context instead of a passed Context, so no
     * Activity is needed at the call site.
     */
    @SuppressWarnings("deprecation")
    public static String setCommentReplyTime(Date createTime) {
        String re_time = "";
        Date  addTime = createTime;
        if (!"".equals(addTime)) {
            SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
            long time = System.currentTimeMillis();

            long commentTime = addTime.getTime();
            long timeCofigSet = time - commentTime;

            Date date = new Date();
            if (createTime.getYear() < date.getYear()) {
                re_time = d.format(createTime);
            } else if (createTime.getMonth() < date.getMonth()) {
                re_time = d.format(createTime);
            } else if (createTime.getDate() < date.getDate()) {
                re_time = d.format(createTime);
            }else if (timeCofigSet < 1 * 1000 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.ganggang);
            } else if (timeCofigSet < 1 * 1000 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 30
                    && timeCofigSet > 1 * 1000 * 60 * 20) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz20);
            } else if (timeCofigSet < 1 * 1000 * 60 * 40
                    && timeCofigSet > 1 * 1000 * 60 * 30) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz30);
            } else if (timeCofigSet < 1 * 1000 * 60 * 50
                    && timeCofigSet > 1 * 1000 * 60 * 40) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz40);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60
                    && timeCofigSet > 1 * 1000 * 60 * 50) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.fz50);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 2
                    && timeCofigSet > 1 * 1000 * 60 * 60) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs1);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 5
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 2) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs3);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 10
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 5) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs5);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 20
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 10) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs10);
            } else if (timeCofigSet < 1 * 1000 * 60 * 60 * 24
                    && timeCofigSet > 1 * 1000 * 60 * 60 * 20) {
                re_time = AppSystem.getInstance().getContext()
                        .getString(R.string.xs20);
            } else if (timeCofigSet > 1 * 1000 * 60 * 60 * 24) {
                re_time = d.format(addTime);
            }
        }
        return re_time;
    }

    /**
     * Description：获取相对当前时间的描述
     * @param date
     * @return String
     * 
     */
    @SuppressWarnings("deprecation")
    public static String getTimeWithSecond(Date date) {
        // Returns an empty string for null or a future date. Otherwise the thresholds are
        // inclusive (>=) and counts are rounded from the exact elapsed time rather than picked
        // from fixed buckets.
        Date now = new Date();
    	String desc = "";
    	if (date == null || date.after(now)) {
    		return desc;
    	}
    	
    	if (date.getTime() + 1000 >= now.getTime()) { // 一秒钟以内
    		desc = AppSystem.getInstance().getContext()
                    .getString(R.string.ganggang);
    	} else if(date.getTime() + 1000 * 60 * 60 >= now.getTime()) { // 一小时以内
    		// Minutes are rounded, not truncated: 90 seconds is 1.5 minutes, Math.round gives 2,
    		// and the digits fill the %d placed before the beforefz resource text.
    		desc = String.format("%d" + AppSystem.getInstance().getContext()
                    .getString(R.string.beforefz), Math.round((now.getTime() - date.getTime()) / (1000 * 60.0)));
    	} else if(date.getTime() + 1000 * 60 * 60 * 12 >= now.getTime()) { // 12小时以内
    		// Hours are rounded the same way: 5 h 40 min is about 5.67 hours and prints as 6.
    		desc = String.format("%d" + AppSystem.getInstance().getContext()
                    .getString(R.string.beforexs), Math.round((now.getTime() - date.getTime()) / (1000 * 60 * 60.0)));
    	} else {
    		// Past 12 hours the date is printed from Date's deprecated getters, adding 1 to the
    		// zero-based month and 1900 to getYear(). The year appears only when it differs from
    		// the current one, so month index 2, day 5 at 9:07 prints as 03-05  09:07.
    		if(date.getYear() == now.getYear()) {
    			desc = String.format("%02d-%02d  %02d:%02d", date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
    		} else {
    			desc = String.format("%04d-%02d-%02d  %02d:%02d",date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
    		}
    	}
    	return desc;
    }
    
    /**
     * @param date
     * @param patten 如果为null,默认是yyyy-MM-dd HH:mm:ss
     * @return String
     *
     */
    public static String dealDate2String(Date date, String patten){
    	// A null pattern falls back to yyyy-MM-dd HH:mm:ss, where HH is the 24-hour clock.
    	if(patten==null){
    		patten="yyyy-MM-dd HH:mm:ss";
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat(patten);
    	return sdf.format(date);
    }
    
    /**
     * @param dateStr 时间字符串
     * @param patten 如果为null,默认是yyyy-MM-dd HH:mm:ss
     * @return Date
     *
     */
    public static Date dealString2Date(String dateStr, String patten){
    	// Returns null for a null dateStr, and also when parsing fails, because the ParseException
    	// is only printed; callers have to check the result for null.
    	Date date = null;
    	if(patten==null){
    		patten="yyyy-MM-dd HH:mm:ss";
    	}
    	if(dateStr==null){
    		return date;
    	}
    	SimpleDateFormat dateFormat = new SimpleDateFormat(patten);
    	try {
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return date;
    }

	/**
	 * Gives the same result as getDateToString; both build a new formatter from tempformat on each
	 * call.
	 */
	public static String SimpleDateFormat(String tempformat, Date date) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(tempformat);
		return simpledateformat.format(date);
	}
	
	/**
	 * Unlike dealString2Date, this has no default pattern, and parse failures propagate to the
	 * caller as ParseException.
	 */
	public static Date SimpleDateFormatToDate(String format, String datestr)
			throws Exception {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
		return simpledateformat.parse(datestr);
	}

	/**
	 * Interval lengths in milliseconds; the minute values are written as 10 * 1000 * 60 * n, that
	 * is n steps of ten minutes.
	 */
	public static final long time_10m = 10 * 1000 * 60;
	public static final long time_20m = 10 * 1000 * 60 * 2;
	public static final long time_30m = 10 * 1000 * 60 * 3;
	public static final long time_40m = 10 * 1000 * 60 * 4;
	public static final long time_50m = 10 * 1000 * 60 * 5;
	public static final long time_1h = 1000 * 60 * 60;
	public static final long time_3h = 1000 * 60 * 60 * 2;
	public static final long time_5h = 1000 * 60 * 60 * 5;
	public static final long time_10h = 1000 * 60 * 60 * 10;
	public static final long time_20h = 1000 * 60 * 60 * 20;
	public static final long time_24h = 1000 * 60 * 60 * 24;

	/**
	 * The offset that Date.getYear() subtracts from the calendar year, matching the + 1900 in
	 * getTimeWithSecond.
	 */
	public static final double YEAR_BASE=1900.0;

	/**
	 * Returns a fixed Date from the deprecated constructor, which adds 1900 to the year and counts
	 * months from zero, so the arguments mean year 2900, February, day 1, local time.
	 */
	@SuppressWarnings("deprecation")
	public static Date getUpdateDate() {
		return new Date(1000, 1, 1);
	}
	
	/**
	 * 是否为当天
	 * 
	 * @param date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isToday(Date date) {
		// Compares year, month and day-of-month in the default time zone, so a Date from any hour
		// of the current day gives true, and null gives false.
		boolean today = false;
		if(date==null) return today;
		Date now=new Date();
		if (date.getYear()==now.getYear()
				&& date.getMonth()==now.getMonth()
				&& date.getDate()==now.getDate()) {
			today = true;
		}
		return today;
	}
	
	/**
	 * Durations in milliseconds: 30,000 and 3,000.
	 */
	public static final int CONNECION_TIMEOUT = 30 * 1000;// 30s
	public static final int SLEEP_TIME = 3 * 1000;// 3s
	private final static int onenum = 1;
	private final static int threenum = 3;
	private final static int fivenum = 5;
	private final static int tennum = 10;
	private final static int twentynum = 20;
	private final static int thirtynum = 30;
	private final static int fortynum = 40;
	private final static int fiftynum = 50;
	private final static int sixtynum = 60;

	/**
	 * 86,400,000 ms. getStringTime adds it to and subtracts it from local midnight to bound today
	 * and yesterday.
	 */
	private static long DAY_IN_MILLIS = 24 * 60 * 60 * 1000; // getTime()是毫秒数

	/**
	 * Labels an epoch-millisecond time with the today resource when it falls within the 24 hours
	 * after local midnight, with yesterday when it falls within the 24 hours before it, and
	 * otherwise as yyyy.MM.dd. Example: a time 3,600,000 ms after midnight d is today, and one
	 * 3,600,000 ms before d is yesterday.
	 */
	public static String getStringTime(long time) {
		long d = getFirstSecondOfToday(); // 时间临界点
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

		// SimpleDateFormat accepts a Number here and treats it as epoch milliseconds. The date
		// string is built first, and the label checks below override it when they match.
		String rr = sdf.format(time);
		if ((time - d) > 0 && (time - d) < DAY_IN_MILLIS)
			rr = AppSystem.getInstance().getContext()
					.getString(R.string.today);
		if (time < d && time > d - DAY_IN_MILLIS)
			rr = AppSystem.getInstance().getContext()
					.getString(R.string.yesterday);

		return rr;
	}

	/**
	 * Copies the current time into an android.text.format.Time, zeroes hour, minute and second,
	 * and converts back to epoch milliseconds, giving the start of the current local day.
	 */
	private static long getFirstSecondOfToday() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		t.hour = 0;
		t.minute = 0;
		t.second = 0;
		return t.toMillis(false); // false表示考虑夏令时。
	}

	/**
	 * 获取当前日期
	 * 
	 * @return String 年月日
	 */
	public static String GetCreenDate() {
		// Eight digits with no separators: a four-digit year, then a two-digit month and a
		// two-digit day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前日期时间
	 * 
	 * @param pattern
	 *            格式，为null时默认yyyy-MM-dd hh:mm:ss
	 * @return String 年月日时分秒
	 */
	public static String GetCreenDate(String pattern) {
		// The default pattern uses hh, the 1-12 hour field, rather than the 24-hour HH.
		if (pattern == null)
			pattern = "yyyy-MM-dd hh:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}
}
