/*
 * Shrinks a bitmap to fit the screen size given to init, compresses it as JPEG at quality 90, and
 * returns the bytes as one-line Base64 text.
 */
package com.pelsaro.commons;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换: pictures sent to the server as Base64 text (JPEG, at most the screen size).
 */
public class ImageConversion {

	private static String imgDir;
	private static int screenWidth;
	private static int screenHeight;

	/** keeps the image folder and the screen size in pixels */
	public static void init(String dir, int width, int height) {
		imgDir = dir;
		screenWidth = width;
		screenHeight = height;
	}

	public static String bitmaptoString(Bitmap bitmap) {
		Bitmap target = bitmap;
		// Scaling happens only after init gave a positive size, and only when the picture is
		// larger in either direction. Smaller pictures are sent at their own size.
		if (screenWidth > 0 && screenHeight > 0
				&& (bitmap.getWidth() > screenWidth || bitmap.getHeight() > screenHeight)) {
			target = BitmapSizeHelper.createScaledBitmap(bitmap, screenWidth, screenHeight,
					BitmapSizeHelper.ScalingLogic.FIT);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		target.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		// NO_WRAP keeps the Base64 text free of line breaks, so it can be sent as a single field
		// value.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
