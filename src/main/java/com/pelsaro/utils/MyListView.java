/*
 * Adds pull-to-refresh to a ListView by watching touch events and driving a one-line header. init
 * puts a hidden TextView in a non-selectable header row. onTouchEvent measures how far the finger
 * has dragged down since the first row became visible; on release past 60dp it shows the
 * refreshing text and calls onRefresh once. isRefreshing then blocks all tracking until the owner
 * calls onRefreshComplete. Every event still goes on to ListView, so normal scrolling is
 * unaffected.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

/**
 * 下拉刷新列表: a list that, pulled down from its top and released, calls its OnRefreshListener; a header
 * tells the state until onRefreshComplete().
 */
public class MyListView extends ListView {

	/** how far (dp) the list must be pulled to refresh */
	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private boolean isRefreshable = true;
	private boolean isRefreshing;
	/**
	 * True while the current gesture counts as a pull, that is, once the first row has been
	 * visible during it; startY is where the pull began.
	 */
	private boolean isRecording;
	private float startY;
	private TextView headText;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LinearLayout head = new LinearLayout(context);
		headText = new TextView(context);
		headText.setGravity(Gravity.CENTER);
		// 12dp above and below the text, converted to pixels.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		headText.setPadding(0, padding, 0, padding);
		headText.setVisibility(View.GONE);
		head.addView(headText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header has no data and is not selectable, so it cannot be clicked or chosen as a
		// list item.
		addHeaderView(head, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable && !isRefreshing && refreshListener != null) {
			boolean atTop = getFirstVisiblePosition() == 0;
			// Computed before the switch, so on ACTION_DOWN it uses the previous gesture's startY;
			// the DOWN case never reads it.
			float pull = ev.getY() - startY;
			float limit = PULL_DP * getResources().getDisplayMetrics().density;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecording = atTop;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that started lower in the list begins to count only when the first row
				// comes into view, and it measures from that point.
				if (!isRecording && atTop) {
					isRecording = true;
					startY = ev.getY();
				} else if (isRecording && pull > 0) {
					headText.setText(pull >= limit ? R.string.ptr_release_label : R.string.ptr_pull_label);
					headText.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				// At density 2 the limit is 120px: released 130px below startY, the list
				// refreshes; released at 100px, the header just hides.
				if (isRecording && pull >= limit) {
					isRefreshing = true;
					headText.setText(R.string.ptr_refreshing_label);
					headText.setVisibility(View.VISIBLE);
					refreshListener.onRefresh();
				} else {
					headText.setVisibility(View.GONE);
				}
				isRecording = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				headText.setVisibility(View.GONE);
				isRecording = false;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** the refresh asked for by the listener is over */
	public void onRefreshComplete() {
		isRefreshing = false;
		headText.setVisibility(View.GONE);
	}

	public void setRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
