/*
 * Scales a bitmap by drawing a source rectangle of it into a destination rectangle of a new
 * ARGB_8888 bitmap, with filtering. CROP takes a centred part of the source with the target's
 * aspect ratio and fills the whole target. FIT takes the whole source and shrinks the output
 * bitmap itself to the source's aspect ratio, so a FIT result can be smaller than the size asked
 * for.
 */
package com.pelsaro.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片缩放: scales a bitmap to a size, fitting it whole (FIT) or filling it and cutting the rest (CROP).
 */
public class BitmapSizeHelper {

	public enum ScalingLogic {
		CROP, FIT
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		Rect srcRect = calculateSrcRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, logic);
		Rect dstRect = calculateDstRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, logic);
		Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		canvas.drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}

	private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (logic == ScalingLogic.CROP) {
			float srcAspect = (float) srcWidth / srcHeight;
			float dstAspect = (float) dstWidth / dstHeight;
			// Example: 400x200 into 100x100 gives aspect 2 > 1, width 200 and left 100, so the
			// middle 200x200 square is kept.
			if (srcAspect > dstAspect) {
				int width = (int) (srcHeight * dstAspect);
				int left = (srcWidth - width) / 2;
				return new Rect(left, 0, left + width, srcHeight);
			}
			int height = (int) (srcWidth / dstAspect);
			int top = (srcHeight - height) / 2;
			return new Rect(0, top, srcWidth, top + height);
		}
		return new Rect(0, 0, srcWidth, srcHeight);
	}

	private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (logic == ScalingLogic.FIT) {
			float srcAspect = (float) srcWidth / srcHeight;
			float dstAspect = (float) dstWidth / dstHeight;
			if (srcAspect > dstAspect) {
				// Example: 400x200 into 100x100 gives a 100x50 bitmap; max(1, …) keeps a very flat
				// result at least one pixel high.
				return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
			}
			return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
		}
		return new Rect(0, 0, dstWidth, dstHeight);
	}
}
