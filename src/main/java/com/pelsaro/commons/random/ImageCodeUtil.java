/*
 * Draws a four-digit picture code on a 120x48 light grey bitmap. Each digit gets a random dark
 * colour, offset and tilt, and four random lines are drawn over the digits. One shared instance
 * holds the last code, so getCode must be read after getBitmap. Every getBitmap call replaces the
 * code the previous picture showed, and getCode is null before the first picture.
 */
package com.pelsaro.commons.random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: getBitmap() makes a new random code and a picture of it; getCode() is the code of the last picture,
 * which the screen compares with what the user typed.
 */
public class ImageCodeUtil {

	private static final char[] CHARS = "0123456789".toCharArray();

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int LINE_COUNT = 4;

	private static ImageCodeUtil instance;

	private final Random random = new Random();

	private String code;

	/**
	 * Synchronized, so concurrent first calls still create just one instance.
	 */
	public static synchronized ImageCodeUtil getInstance() {
		if (instance == null) {
			instance = new ImageCodeUtil();
		}
		return instance;
	}

	/** a new code and its picture */
	public Bitmap getBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// step = 120 / 5 = 24 pixels per slot; five slots for four digits leave a margin. Digit 0
		// starts at x = 12 plus 0..7, since step / 3 = 8.
		float step = WIDTH / (CODE_LENGTH + 1f);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomDarkColor());
			float x = step * (i + 0.5f) + random.nextInt((int) (step / 3));
			// The baseline sits at 33.6 plus 0..7 pixels, so 28.8-pixel digits stay inside the
			// 48-pixel height.
			float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 6);
			canvas.save();
			// Tilts by -15..15 degrees around the digit's own base point. save and restore keep
			// the tilts from adding up across digits.
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomDarkColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** the code of the last picture */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomDarkColor() {
		// Each channel stays below 150, so digits and lines are darker than the 235 background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
