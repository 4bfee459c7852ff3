// Stand-in for the UI library's (com.eading.library) DragSortListView (a drag-and-drop sortable ListView). Own
// plain version: a DragSortController (its touch listener) starts a drag of a row, the row follows
// the finger, and on release the DropListener gets drop(from, to). Positions are adapter
// positions (header rows not counted).
package com.eading.library.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

	/** Told where a dragged row was released. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Told which row a click-remove took away. */
	public interface RemoveListener {
		void remove(int which);
	}

	/** Shows the dragged row while it moves; x and y are the finger's place in the list. */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDragFloatView(View floatView, int x, int y);

		void onDestroyFloatView(View floatView);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private FloatViewManager mFloatViewManager;
	private boolean mDragging;
	private int mFrom;
	private int mTo;
	private View mFloatView;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	/** The adapter position of the row at (x, y) in this list, or -1 for none or a header/footer. */
	public int rowAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return -1;
		}
		position -= getHeaderViewsCount();
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return (position >= 0 && position < rows) ? position : -1;
	}

	/** The shown view of the row at the given adapter position, or null if it is off screen. */
	public View getRowView(int position) {
		return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
	}

	public boolean isDragging() {
		return mDragging;
	}

	/** Starts dragging the row at the given adapter position; false if it cannot be dragged. */
	public boolean startDrag(int position) {
		if (mDragging || position < 0 || getAdapter() == null) {
			return false;
		}
		mDragging = true;
		mFrom = position;
		mTo = position;
		mFloatView = mFloatViewManager == null ? null : mFloatViewManager.onCreateFloatView(position);
		return true;
	}

	/** Moves the drag to the finger at (x, y); the row whose place is under it becomes the drop target. */
	public void continueDrag(int x, int y) {
		if (!mDragging) {
			return;
		}
		if (mFloatView != null) {
			// the dragged row is shown moved under the finger: back at its own place, it hides no other row
			mFloatView.setTranslationY(0);
		}
		int position = rowAt(x, y);
		if (position >= 0) {
			mTo = position;
		}
		if (mFloatViewManager != null && mFloatView != null) {
			mFloatViewManager.onDragFloatView(mFloatView, x, y);
		}
	}

	/** Ends the drag; when drop is true the DropListener gets the start and end positions. */
	public void stopDrag(boolean drop) {
		if (!mDragging) {
			return;
		}
		mDragging = false;
		if (mFloatViewManager != null && mFloatView != null) {
			mFloatViewManager.onDestroyFloatView(mFloatView);
		}
		mFloatView = null;
		if (drop && mDropListener != null) {
			mDropListener.drop(mFrom, mTo);
		}
	}

	/** Removes the row at the given adapter position through the RemoveListener. */
	public void removeItem(int which) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which);
		}
	}
}
