/*
 * Small string helpers: a blank check that treats null and whitespace-only text as empty, and a
 * random UUID with its dashes removed.
 */
package com.pelsaro.commons;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringSplitterUtil {

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** @return a new unique id of 32 hex digits */
	public static String getUUID() {
		// The 36-character UUID text minus its four dashes leaves 32 characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
