/*
 * Bitmap helpers for device and remote pictures: turning any Drawable into a Bitmap, tinting it
 * one colour, rounding its corners, scaling it to a width, and reading a picture file. It also
 * tells template picture names from photo names by the resource arrays of ResourcesUtil. The
 * drawable-based methods all go through drawableToBitmap, so they accept bitmap, shape and colour
 * drawables alike.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 图片加载与处理
 */
public class ImageLoadUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned directly. Other drawables are drawn onto a new
		// ARGB bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour and shape drawables can report -1 as their intrinsic size, and createBitmap
		// refuses sizes of 0 or less, so each side is at least 1 pixel. For example, a
		// ColorDrawable gives a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** @return the drawable painted in one colour (its shape kept), at its own size */
	public static Bitmap toDrawablescale(int color, Drawable drawable) {
		Bitmap src = drawableToBitmap(drawable);
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_IN keeps each source pixel's alpha and replaces its colour. Transparent areas stay
		// transparent and the visible shape takes the one colour.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return bitmap;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. With SRC_IN the bitmap then shows only
		// where the mask is, so the corners become transparent. Setting the xfermode before
		// drawing the mask would leave the output empty.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** @return the drawable scaled to this width, height in proportion */
	public static Bitmap zoomDrawableByWidth(Drawable drawable, int width) {
		Bitmap src = drawableToBitmap(drawable);
		// Height keeps the aspect ratio with integer maths: a 200x100 source at width 50 gives
		// 100*50/200 = 25. Both max(1, ...) calls keep a zero width or a zero result from reaching
		// createScaledBitmap.
		int height = Math.max(1, src.getHeight() * width / Math.max(1, src.getWidth()));
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** @return the picture of the file, null when there is none */
	public static Bitmap loadBitmapByPath(String path) {
		// Checking isFile first returns null for a null path, a missing path or a folder without
		// calling the decoder. decodeFile can still give null for a file that is not a picture.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** @return whether the picture is a device template ({device type}.png in the template folder) */
	public static boolean isTemplateImg(Context context, String fileName) {
		// The name without ".png" is looked up in the device type array, so "X.png" matches the
		// entry "X".
		return ResourcesUtil.loadDeviceType(context).contains(baseName(fileName));
	}

	/** @return whether the picture is a remote template ({name}.png in the template folder) */
	public static boolean isAttachTemplateImg(Context context, String fileName) {
		return ResourcesUtil.loadAttachTemplate(context).contains(baseName(fileName));
	}

	private static String baseName(String fileName) {
		// Only a trailing lower-case ".png" is removed; any other name is compared whole. fileName
		// must not be null.
		return fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
	}
}
