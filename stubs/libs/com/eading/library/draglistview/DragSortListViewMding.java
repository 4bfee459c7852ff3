// Stand-in for the eading library's DragSortListViewMding, the sortable list of the quick-function
// (mding) screens: the same plain DragSortListView.
package com.eading.library.draglistview;

import android.content.Context;
import android.util.AttributeSet;

public class DragSortListViewMding extends DragSortListView {

	public DragSortListViewMding(Context context) {
		super(context);
	}

	public DragSortListViewMding(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
