/*
 * Draws a ring in the state colour and, while mRunning, a 90-degree arc in another colour that
 * moves STEP degrees each frame. onDraw schedules the next frame itself through
 * postInvalidateOnAnimation. So start() needs only one invalidate, and stop(state) ends the loop
 * and sets the final colour.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮背后的色环: a ring in the colour of the socket's state (0 on, 1 off); while an operation
 * runs (start() .. stop(state)) an arc turns around it.
 */
public class ColorCircleView extends View {

	private static final int COLOR_ON = 0xFF43A047;
	private static final int COLOR_OFF = 0xFF9E9E9E;
	private static final int COLOR_RUNNING = 0xFF1E88E5;
	/** degrees the arc turns per frame */
	private static final int STEP = 12;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * Starts at 1, so a new view shows the off colour; any value other than 0 is drawn as off.
	 */
	private int mCurState = 1;
	private boolean mRunning;
	private int mAngle;

	public ColorCircleView(Context context) {
		this(context, null);
	}

	public ColorCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	/** 0 on, 1 off */
	public void setCurState(int state) {
		mCurState = state;
		invalidate();
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void start() {
		mRunning = true;
		invalidate();
	}

	public void stop(int state) {
		mRunning = false;
		setCurState(state);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mPaint.getStrokeWidth() / 2;
		// Inset by half the stroke width so the stroke is not cut off at the view's edges.
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		mPaint.setColor(mCurState == 0 ? COLOR_ON : COLOR_OFF);
		canvas.drawOval(mRect, mPaint);
		if (mRunning) {
			mPaint.setColor(COLOR_RUNNING);
			canvas.drawArc(mRect, mAngle, 90, false, mPaint);
			// At 12 degrees per frame, the arc makes a full turn every 30 frames.
			mAngle = (mAngle + STEP) % 360;
			postInvalidateOnAnimation();
		}
	}
}
