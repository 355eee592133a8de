package com.jh.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 平台HTTP客户端：以POST提交JSON请求体，返回服务器应答的字符串
 */
public class JHHttpClient {

	/**
	 * 服务器判定会话失效(HTTP 401)时的处理
	 */
	public interface SessionInvalideHandler {
		void process();
	}

	private static int globalConnectTimeout = 20000;
	private static int globalReadTimeout = 30000;
	private static int globalRetryTimes = 1;
	private static SessionInvalideHandler sessionHandler;

	private int connectTimeout = globalConnectTimeout;
	private int readTimeout = globalReadTimeout;
	private int retryTimes = globalRetryTimes;
	private HashMap<String, String> headers = new HashMap<String, String>();
	private Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();

	public static void setGlobalConnectTimeout(int timeout) {
		globalConnectTimeout = timeout;
	}

	public static void setGlobalReadTimeout(int timeout) {
		globalReadTimeout = timeout;
	}

	public static void setGlobalRetryTimes(int times) {
		globalRetryTimes = times;
	}

	public static void setSessionHandler(SessionInvalideHandler handler) {
		sessionHandler = handler;
	}

	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * @param times 最多尝试的次数(至少一次)
	 */
	public void setRetryTimes(int times) {
		retryTimes = times;
	}

	public void setHeaders(Map<String, String> headers) {
		if (headers != null) {
			this.headers.putAll(headers);
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * POST请求
	 * 
	 * @param url 地址
	 * @param body JSON请求体
	 * @return 服务器应答
	 */
	public String request(String url, String body) {
		return toString(execute(url, body, false));
	}

	/**
	 * POST请求，要求服务器以gzip压缩应答
	 */
	public String requestGzip(String url, String body) {
		return toString(execute(url, body, true));
	}

	/**
	 * GET请求，返回应答的字节
	 */
	public byte[] getDataFromURL(String url) {
		return execute(url, null, false);
	}

	/**
	 * 上一次请求应答中名为name的头
	 */
	public Header[] getResponseHeader(String name) {
		List<Header> result = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
			if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
				for (String value : entry.getValue()) {
					result.add(new BasicHeader(entry.getKey(), value));
				}
			}
		}
		return result.toArray(new Header[result.size()]);
	}

	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private byte[] execute(String url, String body, boolean gzip) {
		byte[] data = null;
		if (body != null) {
			try {
				data = body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new JHUnsupportedEncodingException(e);
			}
		}
		IOException lastError = null;
		for (int i = 0; i < Math.max(retryTimes, 1); i++) {
			HttpURLConnection conn = null;
			int code;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (gzip) {
					conn.setRequestProperty("Accept-Encoding", "gzip");
				}
				if (data != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(data.length);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
				code = conn.getResponseCode();
				responseHeaders = conn.getHeaderFields();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
						in = new GZIPInputStream(in);
					}
					return readStream(in);
				}
			} catch (IOException e) {
				lastError = e;
				continue;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED && sessionHandler != null) {
				sessionHandler.process();
			}
			throw new JHConnectionException("HTTP " + code + ": " + url);
		}
		throw new JHNetIOException(lastError);
	}

	private static String toString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new JHUnsupportedEncodingException(e);
		}
	}
}
