package com.jh.common.app.util;

/**
 * 还原文本中 \\uXXXX 形式的Unicode转义
 */
public class UnicodeUtil {

	public static String fromUnicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
					// 不是转义，原样保留
				}
			}
			builder.append(c);
		}
		return builder.toString();
	}
}
