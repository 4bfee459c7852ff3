/*
 * Turns vertical drags into steps of the current item and draws the adapter's items around it.
 * onTouchEvent adds up finger travel in mScrollOffset. Each time that passes half a row, it moves
 * one item through setCurrentItem, which clamps the index, notifies the listeners and invalidates.
 * onDraw then places the rows from mCurrentItem and the leftover offset. Nothing is handled or
 * drawn until setAdapter has been called.
 */
package com.pelsaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsaro.adapter.CircleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a vertical scroller of its adapter's items (e.g. a NumericHourWheelAdapter). The current
 * item sits in the middle between two lines, with its neighbours above and below; dragging moves
 * it by one item per row height. Each change of the current item, by hand or by
 * setCurrentItem, is told to the OnWheelChangedListeners.
 */
public class WheelView extends View {

	/**
	 * Rows the measured height is sized for: 5 rows of 36 dp give 180 dp.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_TEXT = 0xFF9E9E9E;
	private static final int COLOR_CURRENT = 0xFF212121;
	private static final int COLOR_LINE = 0xFF1E88E5;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private CircleViewAdapter mAdapter;
	private int mCurrentItem;
	private float mItemHeight;
	/** how far the finger moved since the current item last changed */
	private float mScrollOffset;
	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(18 * density);
		mLinePaint.setColor(COLOR_LINE);
		mLinePaint.setStrokeWidth(density);
		mItemHeight = 36 * density;
	}

	public void setAdapter(CircleViewAdapter adapter) {
		mAdapter = adapter;
		// Resets to the first item without telling the listeners.
		mCurrentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** makes item index (kept inside the items) current and tells the listeners if it changed */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// Example: with 24 items, 30 becomes 23 and -1 becomes 0.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (mTextPaint.getTextSize() * 4);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastY = event.getY();
			mScrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// dragging down brings the earlier items into the middle
			while (mScrollOffset > mItemHeight / 2 && mCurrentItem > 0) {
				mScrollOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mScrollOffset < -mItemHeight / 2 && mCurrentItem < mAdapter.getItemsCount() - 1) {
				mScrollOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the current row back between the lines.
			mScrollOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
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
		canvas.drawLine(0, cy - mItemHeight / 2, getWidth(), cy - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, cy + mItemHeight / 2, getWidth(), cy + mItemHeight / 2, mLinePaint);
		// Lowers the baseline by a third of the text size so the glyphs sit about on the row's
		// middle.
		float baseline = mTextPaint.getTextSize() / 3;
		// 5 / 2 + 1 = 3 rows on each side, one beyond the visible ones, so a row dragged in by the
		// offset is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= mAdapter.getItemsCount()) {
				continue;
			}
			String text = mAdapter.getItem(i);
			mTextPaint.setColor(i == mCurrentItem ? COLOR_CURRENT : COLOR_TEXT);
			float y = cy + (i - mCurrentItem) * mItemHeight + mScrollOffset;
			canvas.drawText(text, cx, y + baseline, mTextPaint);
		}
	}
}
