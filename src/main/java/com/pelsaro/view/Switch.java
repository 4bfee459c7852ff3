/*
 * Replaces CompoundButton's drawing with a track and a thumb painted from isChecked() and
 * isEnabled(). Toggling comes from CompoundButton, and setChecked also invalidates so the new
 * state is drawn.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关: an on/off switch (a CompoundButton, so a tap toggles it and reports to its
 * OnCheckedChangeListener). Drawn as a track with a round thumb: green with the thumb right when
 * on, grey with the thumb left when off, paler when disabled.
 */
public class Switch extends CompoundButton {

	private static final int COLOR_ON = 0xFF43A047;
	private static final int COLOR_OFF = 0xFF9E9E9E;
	private static final int COLOR_THUMB = 0xFFFFFFFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so that a tap reaches CompoundButton's click handling, which toggles the
		// state.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so no button drawable or text from CompoundButton is shown.
		float h = getHeight();
		float w = getWidth();
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		// setAlpha must follow setColor, which resets the alpha; the thumb's setColor below makes
		// it opaque again, so only the track pales when disabled.
		mPaint.setAlpha(isEnabled() ? 255 : 110);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(COLOR_THUMB);
		// The thumb's radius is 3/8 of the height, and its centre sits half a height from one end:
		// at 56 px high, the radius is 21 px and the centre is 28 px from the end, leaving a 7 px
		// margin.
		float r = h / 2 - h / 8;
		canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, mPaint);
	}
}
