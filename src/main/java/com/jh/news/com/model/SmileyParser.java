/*
 * Turns emoticon text inside a CharSequence into inline images. The single instance takes both
 * tables from ExpressionStorage and joins their keys into one alternation regex. replace() then
 * wraps each match in an ImageSpan, choosing the drawable from spirit first and then from yellow.
 */
package com.jh.news.com.model;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {

	private static SmileyParser parser;

	public static SmileyParser getInstance() {
		if (parser == null) {
			parser = new SmileyParser();
		}
		return parser;
	}

	private ExpressionStorage storage;

	private TreeMap<String, Integer> spirit;

	private TreeMap<String, Integer> yellow;
	private TreeMap<String, Integer> map1;
	private TreeMap<String, Integer> map2;
	private TreeMap<String, Integer> map3;
	private TreeMap<String,  Integer> map4;
	private List<String> strs;

	/**
	 * Keeps the maps as they are at construction. If ExpressionStorage later rebuilds a table,
	 * this instance and its pattern do not see the new map.
	 */
	private SmileyParser() {
		strs = new ArrayList<String>();
		storage = ExpressionStorage.getInstance();
		spirit = storage.getSpirit_map();
		yellow = storage.getYellow_map();
		Iterator it = spirit.entrySet().iterator();
		Map.Entry<String, Integer> entry ;
		while (it.hasNext()) {
			entry = (Map.Entry<String, Integer>) it.next();
			strs.add(entry.getKey());
		}
		it = yellow.entrySet().iterator();
		while(it.hasNext()){
			entry = (Map.Entry<String, Integer>) it.next();
			strs.add(entry.getKey());
		}
		mPattern=buildPattern();
	}

	private  Pattern mPattern;

	private  Pattern buildPattern() {
		// Alternatives follow the order of strs, spirit keys first and then yellow keys, and at
		// one position the first alternative that matches wins. With no keys, the '(' itself is
		// replaced, giving ")", which Pattern.compile rejects.
		StringBuilder patternString = new StringBuilder(strs.size() * 3);
		patternString.append('(');
		for (String s:strs) {
			patternString.append(Pattern.quote(s)); //按字面匹配，避免正则特殊字符。
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		System.out.println("表情：《《《《《《《《《《《《《》》》》》》》："+patternString.toString());

		return Pattern.compile(patternString.toString());
	}


	public CharSequence replace(CharSequence text) {
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);

			Matcher matcher = mPattern.matcher(text);
			while (matcher.find()) {
				// The fallback drawable applies only when a match is in neither map. A key present
				// in both maps gets the spirit image.
				int set = R.drawable.expression;
				if(spirit.containsKey(matcher.group())){
					set = spirit.get(matcher.group());
				}else
				if(yellow.containsKey(matcher.group())){
					set = yellow.get(matcher.group());
				}
				// A zero-length match could come only from an empty key, and it gets no span.
				if(matcher.end()-matcher.start()>0) {
					builder.setSpan(
							new ImageSpan(NewsApplication.getInstance(), set),matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			return builder;
		} catch (Exception e) {
			// Any exception returns the input unchanged, without spans.
			return text;
		}
	}

	/**
	 * Exact whole-string lookup, with no pattern matching.
	 */
	public boolean iSExpression(String ctx){
		return (spirit.containsKey(ctx)||yellow.containsKey(ctx));
	}
}
