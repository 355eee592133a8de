package com.jh.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件摘要
 */
public class BaseEncrypt {

	public static String encryptMD5(String filePath) throws Exception {
		return digest(filePath, "MD5");
	}

	public static String encryptSHA1(String filePath) throws Exception {
		return digest(filePath, "SHA-1");
	}

	private static String digest(String filePath, String algorithm) throws Exception {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		FileInputStream in = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return toHexString(digest.digest());
	}

	protected static String toHexString(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
