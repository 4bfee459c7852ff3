/*
 * Draws three rings that grow and fade in a loop while running. Each onDraw paints one frame,
 * advances mFrame and schedules the next draw 50 ms later. So start() needs only one invalidate,
 * and stop() ends the loop by making onDraw return early.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * 配置中的背景动画: rings that grow from the centre and fade, while started (start() .. stop()).
 */
public class ConfigLoadingBgView extends View {

	private static final int RINGS = 3;
	/** ms between frames */
	private static final int FRAME = 50;
	/** frames a ring takes to grow to the edge */
	private static final int STEPS = 60;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mRunning;
	private int mFrame;

	public ConfigLoadingBgView(Context context) {
		this(context, null);
	}

	public ConfigLoadingBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		mPaint.setColor(getResources().getColor(R.color.config_loading_ring));
	}

	public void start() {
		// Only a stopped view is invalidated, so repeated start() calls leave the running loop as
		// it is.
		if (!mRunning) {
			mRunning = true;
			invalidate();
		}
	}

	public void stop() {
		mRunning = false;
		invalidate();
	}

	public boolean isRunning() {
		return mRunning;
	}

	/** 释放: stops the animation */
	public void recyle() {
		stop();
		// The next start() then begins again from the first frame.
		mFrame = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRunning) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float max = Math.min(cx, cy);
		for (int i = 0; i < RINGS; i++) {
			// The rings are a third of the cycle apart, at offsets of 0, 20 and 40 frames out of
			// 60; each ring takes 3 s to reach the edge.
			int step = (mFrame + i * STEPS / RINGS) % STEPS;
			// A ring at step 0 has radius 0 and full alpha; at step 59 it is almost at the edge,
			// with alpha 5.
			mPaint.setAlpha(255 - 255 * step / STEPS);
			canvas.drawCircle(cx, cy, max * step / STEPS, mPaint);
		}
		mFrame++;
		postInvalidateDelayed(FRAME);
	}
}
