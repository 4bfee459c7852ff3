/*
 * Builds the home screen's top bar from the mding_main_top layout and inserts it into the given
 * parent, then wires its menu and add buttons to one click handler. Clicks are routed by view id
 * to a single OnConfigTopClickListener. onClick reads that listener when the click happens, so it
 * may be set at any time, and until one is set clicks do nothing. The two setters let the screen
 * swap the menu icon and show or hide the add button after construction.
 */
package com.pelsaro.component.mding.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * Top bar of the home screen (menu or help button, title, add button), put first into the given
 * content view.
 */
public class MConfigMainTopViewHolder extends BaseViewHolder implements View.OnClickListener {

	private ImageButton mMenuButton;
	private ImageButton mAddButton;
	private OnConfigTopClickListener onConfigTopClickListener;

	public MConfigMainTopViewHolder(ViewGroup parent) {
		contentView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mding_main_top, parent,
				false);
		// Index 0 puts the bar before every view the parent already holds, whatever their order.
		parent.addView(contentView, 0);
		contentView.setBackgroundColor(TempThemeFilter.getResIdByName("top_background"));
		mMenuButton = (ImageButton) contentView.findViewById(R.id.mding_main_top_menu);
		mAddButton = (ImageButton) contentView.findViewById(R.id.mding_main_top_add);
		mMenuButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
	}

	public void setMenuButtonImage(int resId) {
		mMenuButton.setImageResource(resId);
	}

	public void setAddButtonVisibility(int visibility) {
		mAddButton.setVisibility(visibility);
	}

	public void setOnConfigTopClickListener(OnConfigTopClickListener listener) {
		onConfigTopClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A null listener makes both buttons do nothing rather than fail.
		if (onConfigTopClickListener == null) {
			return;
		}
		if (v.getId() == R.id.mding_main_top_menu) {
			onConfigTopClickListener.onMenuClicked();
		} else if (v.getId() == R.id.mding_main_top_add) {
			onConfigTopClickListener.onAddClicked();
		}
	}

	public interface OnConfigTopClickListener {
		public void onAddClicked();

		public void onMenuClicked();
	}
}
