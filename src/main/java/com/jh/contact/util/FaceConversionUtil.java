package com.jh.contact.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jh.contact.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具：消息中的 [名称] 换成表情图片，表情取自 expression_名称 图片
 */
public class FaceConversionUtil {

	/** 每页表情数（另加一个删除键） */
	public static final int PAGE_SIZE = 20;
	/** 表情图片名的前缀，expression_delete 是删除键 */
	private static final String PREFIX = "expression_";
	public static final String DELETE = "expression_delete";

	private static FaceConversionUtil instance;
	/** 分页的表情文字 */
	public List<List<String>> emojiLists = new ArrayList<List<String>>();
	/** 表情文字对应的图片 */
	private Map<String, Integer> emojis = new LinkedHashMap<String, Integer>();
	private Pattern pattern = Pattern.compile("\\[[^\\[\\]]+\\]");

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * 读取表情列表并分页
	 */
	public synchronized void getFileText(Context context) {
		if (!emojiLists.isEmpty()) {
			return;
		}
		List<String> page = null;
		for (Field field : R.drawable.class.getFields()) {
			String name = field.getName();
			if (!name.startsWith(PREFIX) || name.equals(DELETE)) {
				continue;
			}
			try {
				String text = "[" + name.substring(PREFIX.length()) + "]";
				emojis.put(text, field.getInt(null));
				if (page == null || page.size() == PAGE_SIZE) {
					page = new ArrayList<String>();
					emojiLists.add(page);
				}
				page.add(text);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/** 表情文字对应的图片，不是表情时为0 */
	public int getFaceResource(String text) {
		Integer id = emojis.get(text);
		return id == null ? 0 : id;
	}

	/**
	 * 文字中的表情换成图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if (emojis.isEmpty()) {
			getFileText(context);
		}
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			int resId = getFaceResource(matcher.group());
			if (resId != 0) {
				spannableString.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
