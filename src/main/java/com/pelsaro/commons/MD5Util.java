/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 lower-case hexadecimal digits.
 */
package com.pelsaro.commons;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密: 32 lower-case hex digits of the UTF-8 text.
 */
public class MD5Util {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first. Masking with 0xF drops the sign
				// bits of negative bytes, so byte -1 becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide both MD5 and UTF-8, so both checked
			// exceptions are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
