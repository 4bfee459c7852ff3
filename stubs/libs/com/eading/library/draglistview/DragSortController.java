// Stand-in for the UI library's (com.eading.library) DragSortController. Own plain version: the touch listener of a
// DragSortListView. A touch on a row's drag handle (setDragHandleId) is taken from the list: it
// starts a drag of that row when the drag init mode says so (on down, on moving, or after the
// long-press time), and a tap on the handle calls onDragButtonClicked(position). With removing
// enabled, a tap on the view of setClickRemoveId removes the row. It also shows the dragged row
// (half transparent, following the finger).
package com.eading.library.draglistview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	public static final int ON_DOWN = 0;
	public static final int ON_DRAG = 1;
	public static final int ON_LONG_PRESS = 2;

	/** Told that the drag handle of a row was tapped (touched and let go without a drag). */
	public interface onDragButtonClickedListener {
		void onDragButtonClicked(int position);
	}

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mDragHandleId;
	private int mClickRemoveId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private onDragButtonClickedListener mDragClickListener;

	private int mDownPosition = -1;
	private boolean mOnHandle;
	private boolean mOnRemove;
	private boolean mMoved;
	private int mDownX;
	private int mDownY;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public DragSortListView getListView() {
		return mDslv;
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	/** ON_DOWN, ON_DRAG or ON_LONG_PRESS. */
	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setOnDragClickedListener(onDragButtonClickedListener l) {
		mDragClickListener = l;
	}

	/**
	 * The adapter position of the row whose drag handle is under the touch, or -1. Subclasses may
	 * refuse rows by returning -1.
	 */
	public int startDragPosition(MotionEvent ev) {
		int position = mDslv.rowAt((int) ev.getX(), (int) ev.getY());
		return (position >= 0 && isOver(position, mDragHandleId, ev)) ? position : -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownPosition = -1;
			int position = startDragPosition(ev);
			mOnHandle = position >= 0;
			if (!mOnHandle) {
				position = mDslv.rowAt(x, y);
			}
			mOnRemove = position >= 0 && mRemoveEnabled && isOver(position, mClickRemoveId, ev);
			if (!mOnHandle && !mOnRemove) {
				// not ours: the list scrolls and clicks as usual
				return false;
			}
			mDownPosition = position;
			mDownX = x;
			mDownY = y;
			mMoved = false;
			ViewParent parent = mDslv.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			if (mDragInitMode == ON_DOWN) {
				startDrag();
			}
			return true;
		}
		if (mDownPosition < 0) {
			return false;
		}
		boolean moved = mMoved || Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			tryStartDrag(ev, moved);
			mMoved = moved;
			mDslv.continueDrag(x, y);
			break;
		case MotionEvent.ACTION_UP:
			tryStartDrag(ev, moved);
			if (mDslv.isDragging()) {
				mDslv.continueDrag(x, y);
				mDslv.stopDrag(true);
			} else if (!moved) {
				if (mOnRemove) {
					mDslv.removeItem(mDownPosition);
				} else if (mDragClickListener != null) {
					mDragClickListener.onDragButtonClicked(mDownPosition);
				}
			}
			mDownPosition = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDslv.stopDrag(false);
			mDownPosition = -1;
			break;
		default:
			break;
		}
		return true;
	}

	private void tryStartDrag(MotionEvent ev, boolean moved) {
		if (mDslv.isDragging() || !mOnHandle) {
			return;
		}
		if (mDragInitMode == ON_DRAG && moved) {
			startDrag();
		} else if (mDragInitMode == ON_LONG_PRESS && !mMoved
				&& ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
			// held still for the long-press time
			startDrag();
		}
	}

	private void startDrag() {
		if (mSortEnabled && mOnHandle) {
			mDslv.startDrag(mDownPosition);
		}
	}

	private boolean isOver(int position, int id, MotionEvent ev) {
		View row = mDslv.getRowView(position);
		View target = row == null ? null : row.findViewById(id);
		if (target == null || !target.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		target.getDrawingRect(rect);
		mDslv.offsetDescendantRectToMyCoords(target, rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mDslv.getRowView(position);
		if (row != null) {
			row.setAlpha(0.6f);
		}
		return row;
	}

	@Override
	public void onDragFloatView(View floatView, int x, int y) {
		floatView.setTranslationY(y - mDownY);
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		floatView.setAlpha(1f);
		floatView.setTranslationY(0);
	}
}
