/*
 * Turns Chinese characters into plain ASCII pinyin with the spaces removed. It uses one lazily
 * built ICU transliterator, shared under the class lock.
 */
package com.pelsaro.commons;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音 (Android's ICU Han-Latin transliteration): "空调" gives "kongdiao"; other text stays as it is.
 */
public class HanziToPinyinUtil {

	private static Transliterator transliterator;

	public static synchronized String getPinYin(String text) {
		if (text == null) {
			return "";
		}
		try {
			if (transliterator == null) {
				// Built on the first call and reused by every later call.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(text).replace(" ", "");
		} catch (RuntimeException e) {
			return text;
		}
	}
}
