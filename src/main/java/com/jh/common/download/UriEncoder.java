/*
 * Rebuilds a URI string from its scheme, "://", authority and decoded path, then appends each
 * distinct query name with its value, followed by the fragment. Both the values and the fragment
 * are run through URLEncoder as UTF-8 form encoding. getQueryParameterNames supplies the names in
 * first-seen order, and each name's value comes from Uri.getQueryParameter.
 */
package com.jh.common.download;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * url 进行encoder
 */
public class UriEncoder {

	public static String encode(String uri) throws UnsupportedEncodingException{

		Uri parseUri = Uri.parse(uri);

		List<String> pathSegments = parseUri.getPathSegments();
		Set<String> queryParameterNames = UriEncoder.getQueryParameterNames(parseUri);

		String path = parseUri.getPath();

		StringBuffer buffer = new StringBuffer();
		buffer.append(parseUri.getScheme());
		buffer.append("://");
		buffer.append(parseUri.getAuthority());
		buffer.append(parseUri.getPath());
		
		int i =0;
		// Duplicate names appear only once, so only the first value Uri returns for that name
		// survives; for example "a=1&a=2" becomes "?a=1".
		for (String queryName : queryParameterNames) {
			if(i == 0){
				buffer.append("?");
			}
			else{
				buffer.append("&");
			}
			i++;
			buffer.append(queryName);
			buffer.append("=");
			buffer.append(URLEncoder.encode(parseUri.getQueryParameter(queryName), "utf-8"));
		}

		if(!TextUtils.isEmpty(parseUri.getFragment()))
		{
			buffer.append("#");
			buffer.append(URLEncoder.encode(parseUri.getFragment(), "utf-8"));
		}
		
		return buffer.toString();
	}

	private static Set<String> getQueryParameterNames(Uri uri)
	{
		String query = uri.getEncodedQuery();
		if (query == null)
		{
			return Collections.emptySet();
		}

		Set<String> names = new LinkedHashSet<String>();
		int start = 0;
		do {
			int next = query.indexOf('&', start);
			int end = (next == -1) ? query.length() : next;

			// An '=' past end belongs to a later pair, so the name runs to end instead; for the
			// encoded query "x=a%20b&y" this yields "x" and then "y".
			int separator = query.indexOf('=', start);
			if (separator > end || separator == -1)
			{
				separator = end;
			}

			String name = query.substring(start, separator);
			name =  Uri.decode(name);
			names.add(name);

			// Move start past the next '&'.
			start = end + 1;
		} while (start < query.length());

		return Collections.unmodifiableSet(names);
	}
}
