/*
 * Converts objects to and from JSON text through one Gson configured once at class load; reading
 * turns bad input into null instead of throwing.
 */
package com.velneria.service.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * JSON读写工具 (Gson). Java field names are the JSON names.
 */
public class JsonUtil {

	/**
	 * Numbers read into Object fields keep their text, so a nested reply written back out is unchanged.
	 */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

	public static String writeObjectToJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * @return the object, or null when the text is null, empty or not JSON of that class
	 */
	public static <T> T readObjectFromJson(String json, Class<T> clazz) {
		// Whitespace-only text also counts as empty and never reaches Gson.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Untyped form of readObjectFromJson, for callers that cast the result.
	 */
	public static Object readObjectFromJson2(String json, Class<?> clazz) {
		return readObjectFromJson(json, clazz);
	}
}
