/*
 * Draws five bubbles that rise and fade in a loop while running. Each onDraw paints one frame,
 * advances mFrame and schedules the next draw 60 ms later. So resume() needs only one invalidate,
 * and pause() ends the loop by making onDraw return early.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * 配置中的气泡动画: bubbles rising from the bottom while resumed (resume() .. pause()).
 */
public class BlisterView extends View {

	private static final int BUBBLES = 5;
	private static final int FRAME = 60;
	/** frames a bubble takes from the bottom to the top */
	private static final int STEPS = 40;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mRunning;
	private int mFrame;

	public BlisterView(Context context) {
		super(context);
		int size = (int) (120 * getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
		mPaint.setColor(getResources().getColor(R.color.config_blister));
	}

	public void resume() {
		if (!mRunning) {
			mRunning = true;
			invalidate();
		}
	}

	public void pause() {
		mRunning = false;
		invalidate();
	}

	/** 释放: stops the animation */
	public void recyle() {
		pause();
		// Resetting the frame makes the next resume() start again from the first frame.
		mFrame = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRunning) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float r = Math.min(w, h) / 16f;
		for (int i = 0; i < BUBBLES; i++) {
			// The bubbles are spread evenly over the cycle: with 40 steps and 5 bubbles, the
			// offsets are 0, 8, 16, 24 and 32 frames.
			int step = (mFrame + i * STEPS / BUBBLES) % STEPS;
			float x = w * (i + 1) / (BUBBLES + 1f);
			// Step 0 sits at the bottom (y = h - r) and step 39 near the top; meanwhile alpha
			// falls from 255 to 60 and the radius grows towards 2r.
			float y = h - r - (h - 2 * r) * step / STEPS;
			mPaint.setAlpha(255 - 200 * step / STEPS);
			canvas.drawCircle(x, y, r * (1 + step / (float) STEPS), mPaint);
		}
		mFrame++;
		postInvalidateDelayed(FRAME);
	}
}
