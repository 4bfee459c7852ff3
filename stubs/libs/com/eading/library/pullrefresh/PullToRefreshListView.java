// Stand-in for the UI library's (com.eading.library) PullToRefreshListView: the plain PullToRefreshBase around a
// list. The list is a DragSortListView, so its rows can also be dragged once a DragSortController
// is set (setDragSortController).
package com.eading.library.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eading.library.draglistview.DragSortController;
import com.eading.library.draglistview.DragSortListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		DragSortListView list = new DragSortListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** Lets the rows of the list be dragged and dropped through the given controller. */
	public void setDragSortController(DragSortController controller) {
		DragSortListView list = (DragSortListView) getRefreshableView();
		list.setFloatViewManager(controller);
		list.setOnTouchListener(controller);
	}
}
