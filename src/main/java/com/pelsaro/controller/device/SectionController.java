/*
 * Filters the drag start. The position the base controller picks passes through unchanged unless
 * it is a real position (0 or more) that the adapter calls a section; then -1, the value meaning
 * no drag, is returned.
 */
package com.pelsaro.controller.device;

import android.view.MotionEvent;

import com.eading.library.draglistview.DragSortController;
import com.eading.library.draglistview.DragSortListView;
import com.pelsaro.adapter.device.DeviceTreeListAdapter;

/**
 * 设备树的拖动控制: a DragSortController that never drags a floor title row, only device rows.
 */
public class SectionController extends DragSortController {

	private DeviceTreeListAdapter mAdapter;

	public SectionController(DragSortListView dslv, DeviceTreeListAdapter adapter) {
		super(dslv);
		mAdapter = adapter;
	}

	@Override
	public int startDragPosition(MotionEvent ev) {
		int position = super.startDragPosition(ev);
		if (position >= 0 && mAdapter.isSection(position)) {
			return -1;
		}
		return position;
	}
}
