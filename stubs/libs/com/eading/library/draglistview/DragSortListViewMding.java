// Stand-in for the UI library's (com.eading.library) DragSortListViewMding, the sortable list of the quick-function
// (mding) screens: the plain DragSortListView with one empty header row, so click positions are one
// more than the row's index (drop positions don't count headers).
package com.eading.library.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DragSortListViewMding extends DragSortListView {

	public DragSortListViewMding(Context context) {
		super(context);
		addHeaderView(new View(context), null, false);
	}

	public DragSortListViewMding(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
