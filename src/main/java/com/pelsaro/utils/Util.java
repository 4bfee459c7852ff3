/*
 * Two unrelated helpers: bitmap to PNG bytes, and the whole-seconds time stamp sent with socket
 * commands.
 */
package com.pelsaro.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 通用工具
 */
public class Util {

	/** @return PNG bytes of the bitmap, which is recycled afterwards when asked */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the bytes are already in bos
		// before any recycle.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		if (needRecycle) {
			bitmap.recycle();
		}
		return bos.toByteArray();
	}

	/** @return the time stamp of a socket command: seconds since 1970 */
	public static String getTimeStemp() {
		// Integer division truncates, so 1,234,999 ms gives "1234".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
