package com.jh.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON转换：日期按WCF服务的格式 /Date(毫秒+0800)/ 读写
 */
public class GsonUtil {

	/**
	 * JSON格式错误
	 */
	public static class JSONException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public JSONException(Exception e) {
			super(e);
		}
	}

	private static final Pattern DOTNET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value("/Date(" + value.getTime() + "+0800)/");
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			String text = in.nextString();
			Matcher matcher = DOTNET_DATE.matcher(text);
			if (!matcher.matches()) {
				throw new JsonParseException("not a date: " + text);
			}
			return new Date(Long.parseLong(matcher.group(1)));
		}
	}).create();

	public static String format(Object object) {
		return gson.toJson(object);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T parseMessage(String json, Class<T> clazz) {
		return fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			throw new JSONException(e);
		}
	}

	public static <T> T fromJson(String json, TypeToken<T> type) {
		try {
			return gson.fromJson(json, type.getType());
		} catch (JsonParseException e) {
			throw new JSONException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		return (List<T>) fromJson(json, TypeToken.getParameterized(List.class, clazz));
	}
}
