/*
 * Manages the bar above the timer list. It reuses alarm_top_content, or else inflates the bar just
 * above the list. It forwards the add tap to one listener and toggles the no-timer hint.
 */
package com.pelsaro.component.alarm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 定时列表上方 (layout alarm_top_bar, put above the timer list): the add button, which reports to
 * OnAlarmTopClickedListener.onAdd, and the hint shown while the socket has no timer.
 */
public class AlarmTopBarHolder extends BaseViewHolder {

	private View addBtn;
	private View emptyView;
	private OnAlarmTopClickedListener listener;

	public AlarmTopBarHolder(Activity activity) {
		// Reuses the bar when the layout includes it.
		View view = activity.findViewById(R.id.alarm_top_content);
		if (view == null) {
			View list = activity.findViewById(R.id.alarm_tree_list_pullListView);
			ViewGroup parent = (ViewGroup) list.getParent();
			view = LayoutInflater.from(activity).inflate(R.layout.alarm_top_bar, parent, false);
			// Inserting at the list's index places the bar directly above the list.
			parent.addView(view, parent.indexOfChild(list));
		}
		contentView = (ViewGroup) view;
		addBtn = contentView.findViewById(R.id.alarm_top_add);
		emptyView = contentView.findViewById(R.id.alarm_top_empty);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdd();
				}
			}
		});
	}

	public void setOnAlarmTopClicked(OnAlarmTopClickedListener listener) {
		this.listener = listener;
	}

	/** @param isEmpty true shows the no-timer hint */
	public void showEmptyContent(boolean isEmpty) {
		// GONE rather than INVISIBLE, so the hidden hint takes no space.
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

	/** lets go of the screen's listener */
	public void recyle() {
		// Clears the button's own listener too. After this the add button stays unresponsive even
		// if setOnAlarmTopClicked is called again.
		listener = null;
		addBtn.setOnClickListener(null);
	}

	public interface OnAlarmTopClickedListener {
		public void onAdd();
	}
}
