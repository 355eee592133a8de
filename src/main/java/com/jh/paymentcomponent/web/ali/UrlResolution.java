package com.jh.paymentcomponent.web.ali;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析网址中的参数
 */
public class UrlResolution {

	/**
	 * 网址"?"后的参数，名称到值；没有参数时为空
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (url == null) {
			return mapRequest;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return mapRequest;
		}
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String param : query.split("&")) {
			int eq = param.indexOf('=');
			if (eq > 0) {
				mapRequest.put(param.substring(0, eq), param.substring(eq + 1));
			}
		}
		return mapRequest;
	}
}
