package com.jh.common.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的MD5摘要
 */
public class Md5Util {

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String getMD5Str(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 32位大写十六进制的MD5(密码提交服务器时使用)
	 */
	public static String toMD5(String text) throws UnsupportedEncodingException {
		return getMD5Str(text).toUpperCase();
	}
}
