package com.pelmedor.gold.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 输入校验和数字、名称的显示格式
 */
public class EditUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern CH_AND_CHAR = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]+$");
	private static final Pattern NUM_AND_CH = Pattern.compile("^[\\u4e00-\\u9fa50-9]+$");
	// 交易密码：6-12位数字或字母
	private static final Pattern NUM_AND_CHAR = Pattern.compile("^[a-zA-Z0-9]{6,12}$");
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	/** 金币数按千分位显示，小数部分舍去（"12.0"显示为"12"） */
	public static String goldFormat(String gold) {
		try {
			return textFormat(new BigDecimal(gold.trim()).setScale(0, RoundingMode.DOWN).longValue());
		} catch (NumberFormatException e) {
			return gold;
		}
	}

	/** 数字按千分位显示 */
	public static String textFormat(long number) {
		return new DecimalFormat("#,##0").format(number);
	}

	/** 银行名称只显示到“银行”为止（去掉支行等） */
	public static String bankFormat(String bank) {
		if (bank == null) {
			return "";
		}
		int index = bank.indexOf("银行");
		return index < 0 ? bank : bank.substring(0, index + 2);
	}

	/** 排行榜中隐藏部分用户名 */
	public static String nameFormat(String name) {
		if (name == null || name.length() < 2) {
			return name == null ? "" : name;
		}
		int length = name.length();
		if (length >= 11) {
			return name.substring(0, 3) + "****" + name.substring(length - 4);
		}
		StringBuilder masked = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < length - 1; i++) {
			masked.append('*');
		}
		return masked.append(length > 2 ? name.charAt(length - 1) : '*').toString();
	}

	/** 滚动显示的动态：换行变为空格 */
	public static String marqueeFormat(String text) {
		return text == null ? "" : text.replaceAll("[\\r\\n]+", "    ");
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	public static boolean isPhoneNum(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	/** 汉字或字母 */
	public static boolean isChAndChar(String text) {
		return text != null && CH_AND_CHAR.matcher(text).matches();
	}

	/** 汉字或数字 */
	public static boolean isNumAndCh(String text) {
		return text != null && NUM_AND_CH.matcher(text).matches();
	}

	/** 6-12位数字或字母 */
	public static boolean isNumAndChar(String text) {
		return text != null && NUM_AND_CHAR.matcher(text).matches();
	}

	public static boolean isNumeric(String text) {
		return text != null && NUMERIC.matcher(text).matches();
	}
}
