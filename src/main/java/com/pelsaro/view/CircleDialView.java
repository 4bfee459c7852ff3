/*
 * Holds the adapter and the selected index, draws them as a ring of labels, and turns touch
 * positions into a selection. onTouchEvent converts the finger's angle around the centre into an
 * item index; on a change it redraws and calls onItemSelected, while setCurValue moves the
 * selection from code without that call. Subclasses forward the value and drop their listener in
 * onRecyle. With no adapter, the view draws nothing and ignores touches.
 */
package com.pelsaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsaro.adapter.CircleViewAdapter;

/**
 * A round dial of the adapter's items (item 0 at the top, clockwise). Touching or dragging on it
 * selects the item under the finger and reports its text through onItemSelected; the selected item
 * is marked in blue, or in grey when the value is painted as unused (setValuePaint(false)).
 * The common part of CircleViewHour and CircleMinView.
 */
public abstract class CircleDialView extends View {

	private static final int COLOR_RING = 0xFFBDBDBD;
	private static final int COLOR_TEXT = 0xFF424242;
	private static final int COLOR_USED = 0xFF1E88E5;
	private static final int COLOR_UNUSED = 0xFF9E9E9E;

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CircleViewAdapter mAdapter;
	/**
	 * Index into the adapter's items; setAdapter resets it to 0, and the modulo in onTouchEvent
	 * keeps it below getItemsCount().
	 */
	private int mCurIndex;

	public CircleDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2 * density);
		mRingPaint.setColor(COLOR_RING);
		mTextPaint.setColor(COLOR_TEXT);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * density);
		mMarkPaint.setColor(COLOR_USED);
	}

	public void setAdapter(CircleViewAdapter adapter) {
		mAdapter = adapter;
		mCurIndex = 0;
		invalidate();
	}

	/** blue marks a used value, grey an unused one */
	public void setValuePaint(boolean isUsed) {
		mMarkPaint.setColor(isUsed ? COLOR_USED : COLOR_UNUSED);
		invalidate();
	}

	/** selects the item of this number ("7" or "07"), without reporting it */
	protected void setCurValue(String value) {
		if (mAdapter == null || value == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getItemsCount(); i++) {
			try {
				// Numbers are compared rather than strings, so "7" finds the item "07"; an item or
				// value that is not a number stops the search and leaves the selection unchanged.
				if (Integer.parseInt(mAdapter.getItem(i).trim()) == Integer.parseInt(value.trim())) {
					mCurIndex = i;
					invalidate();
					return;
				}
			} catch (NumberFormatException e) {
				return;
			}
		}
	}

	protected abstract void onItemSelected(String value);

	/** drops the adapter and the listener of a dial whose screen is gone */
	public void recyle() {
		mAdapter = null;
		onRecyle();
	}

	protected abstract void onRecyle();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || !isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// Keeps a scrolling parent from taking over the drag while the finger is down, and
			// releases it on ACTION_UP.
			getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
			double dx = event.getX() - getWidth() / 2f;
			double dy = event.getY() - getHeight() / 2f;
			// 0 degrees at the top, growing clockwise
			double angle = Math.toDegrees(Math.atan2(dx, -dy));
			if (angle < 0) {
				angle += 360;
			}
			int count = mAdapter.getItemsCount();
			// Rounds to the nearest item, and the modulo folds the last half-step back to item 0:
			// with 24 items, a touch at the right (90 degrees) gives 6, and one at 359 degrees
			// gives round(23.9) = 24, which becomes 0.
			int index = (int) Math.round(angle * count / 360) % count;
			if (index != mCurIndex) {
				mCurIndex = index;
				invalidate();
				onItemSelected(mAdapter.getItem(index));
			}
		}
		// Consumes the whole gesture so the later MOVE and UP events keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float textSize = mTextPaint.getTextSize();
		// Leaves one text height between the ring and the view's edge; the labels sit a further
		// 1.2 text heights inside the ring.
		float radius = Math.min(cx, cy) - textSize;
		canvas.drawCircle(cx, cy, radius, mRingPaint);
		int count = mAdapter.getItemsCount();
		// a dial of many items (minutes) labels every fifth
		int step = count > 24 ? 5 : 1;
		float labelRadius = radius - textSize * 1.2f;
		for (int i = 0; i < count; i++) {
			double a = Math.toRadians(i * 360.0 / count);
			float x = (float) (cx + Math.sin(a) * labelRadius);
			float y = (float) (cy - Math.cos(a) * labelRadius);
			if (i == mCurIndex) {
				canvas.drawCircle(x, y, textSize, mMarkPaint);
			}
			// The selected item is always labelled, even when it falls between the fifth-minute
			// labels.
			if (i % step == 0 || i == mCurIndex) {
				canvas.drawText(mAdapter.getItem(i), x, y + textSize / 3, mTextPaint);
			}
		}
		// The paint is shared, so its size is doubled only for the centre value and then restored;
		// without the restore, every frame would double it again.
		mTextPaint.setTextSize(textSize * 2);
		canvas.drawText(mAdapter.getItem(mCurIndex), cx, cy + textSize * 2 / 3, mTextPaint);
		mTextPaint.setTextSize(textSize);
	}
}
