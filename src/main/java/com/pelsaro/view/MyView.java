/*
 * Draws a fixed reading as a partly filled 270-degree arc, with the number in the middle. The
 * reading is set once in the constructor, so a new reading needs a new view. onMeasure asks for
 * 180dp square within the parent's limits. onDraw clamps the reading to 0..MAX_VALUE to size and
 * colour the fill, but still prints the raw value.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 燃气浓度表: a gauge of the gas reading it is given, an arc of 270 degrees filled in proportion
 * to the reading (full at MAX_VALUE, the highest alert value) with the reading written inside.
 * Green up to a third of the scale, orange up to two thirds, red above; the reading is also its
 * content description.
 */
public class MyView extends View {

	private static final int MAX_VALUE = 600;
	private static final int COLOR_SCALE = 0xFFE0E0E0;
	private static final int COLOR_LOW = 0xFF43A047;
	private static final int COLOR_MIDDLE = 0xFFFB8C00;
	private static final int COLOR_HIGH = 0xFFE53935;
	private static final int COLOR_TEXT = 0xFF212121;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mValue;

	public MyView(Context context, int value) {
		super(context);
		mValue = value;
		float density = getResources().getDisplayMetrics().density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(12 * density);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setColor(COLOR_TEXT);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(32 * density);
		setContentDescription(String.valueOf(value));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (180 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The square is shrunk by the stroke width so the thick arc stays inside the view.
		float side = Math.min(getWidth(), getHeight()) - mArcPaint.getStrokeWidth();
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		mRect.set(left, top, left + side, top + side);
		mArcPaint.setColor(COLOR_SCALE);
		// Android angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves
		// the gap at the bottom.
		canvas.drawArc(mRect, 135, 270, false, mArcPaint);
		// Clamped to 0..1: a reading of 300 gives 0.5, orange, a 135-degree fill; 200 gives
		// exactly a third, still green; 900 gives 1, a full red arc, though the text still reads
		// 900.
		float part = Math.max(0, Math.min(mValue, MAX_VALUE)) / (float) MAX_VALUE;
		mArcPaint.setColor(part <= 1 / 3f ? COLOR_LOW : part <= 2 / 3f ? COLOR_MIDDLE : COLOR_HIGH);
		// A reading of 0 or below draws no fill at all.
		if (part > 0) {
			canvas.drawArc(mRect, 135, 270 * part, false, mArcPaint);
		}
		canvas.drawText(String.valueOf(mValue), getWidth() / 2f, getHeight() / 2f + mTextPaint.getTextSize() / 3,
				mTextPaint);
	}
}
