/*
 * Checks text against a mobile-number pattern and an email pattern after trimming the spaces
 * around it. Null is never valid.
 */
package com.pelsaro.commons;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegularValidUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** @return whether the text is a mobile number (11 digits starting with 13-19) */
	public static boolean isMobileNO(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
