/*
 * Clips the ImageView's own drawing to a rounded rectangle with 8dp corners: onDraw rebuilds the
 * path from the current size, clips the canvas, lets ImageView draw, and then restores.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose picture is drawn with rounded corners.
 */
public class RoundAngleImageView extends ImageView {

	private static final float RADIUS_DP = 8;

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// Rebuilt on every draw so the corners follow any change of size.
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so nothing drawn on this canvas
		// afterwards is cut.
		canvas.restoreToCount(save);
	}
}
