/*
 * Builds the bottom navigation bar and sends the taps on its three buttons to one listener. The
 * constructor finds the bar or adds it over the content, wires the buttons and paints them. select
 * keeps exactly one button selected and repaints, since the selected colour depends on that state.
 * When the bar lies over the content, showContentView and dismissContentView change the screen
 * root's bottom padding, so the content is not hidden behind the bar.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.easmartpower.R;

/**
 * 底部栏 of the main screens: home (MAppMainListActivity), devices (DeviceTreeListActivity) and more
 * (MoreActivity). Layout core_bottom_bar: included by the screen (shown as the screen's layout says), or else
 * laid over the bottom of its content, shown, with the bar's height kept free below it.
 */
public class BottomBarViewHolder extends BaseViewHolder implements View.OnClickListener {

	private TextView pluginBtn;
	private TextView configBtn;
	private TextView moreBtn;
	/** the screen's root, when the bar lies over it */
	private View screenRoot;
	private int screenRootPadding;
	private BottomBarButtonOnClickListener listener;

	public BottomBarViewHolder(Activity activity) {
		// Checked before findOrAddOverContent, because after that call the id is always found.
		boolean included = activity.findViewById(R.id.core_bottom_bar) != null;
		contentView = findOrAddOverContent(activity, R.id.core_bottom_bar, R.layout.core_bottom_bar, Gravity.BOTTOM);
		if (!included) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// When the bar has been added, the screen's own layout is child 0 of the content frame
			// and the bar comes after it. If there is only one child, no root is padded.
			screenRoot = content.getChildCount() > 1 ? content.getChildAt(0) : null;
			// Keeps the original padding, so keepFree adds to it instead of stacking. For example,
			// a padding of 8 and a bar height of 56 give 64 while the bar is shown, and 8 again
			// after dismiss.
			screenRootPadding = screenRoot != null ? screenRoot.getPaddingBottom() : 0;
			showContentView();
		}
		pluginBtn = (TextView) contentView.findViewById(R.id.core_bottom_plugin);
		configBtn = (TextView) contentView.findViewById(R.id.core_bottom_config);
		moreBtn = (TextView) contentView.findViewById(R.id.core_bottom_more);
		pluginBtn.setOnClickListener(this);
		configBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		refreshTheme();
	}

	public void setBtnOnClickListener(BottomBarButtonOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before setBtnOnClickListener are dropped.
		if (listener == null) {
			return;
		}
		if (v == pluginBtn) {
			listener.onPluginClicked();
		} else if (v == configBtn) {
			listener.onConfigClicked();
		} else if (v == moreBtn) {
			listener.onMoreClicked();
		}
	}

	public void setPluginSelected() {
		select(pluginBtn);
	}

	public void setConfigSelected() {
		select(configBtn);
	}

	public void setMoreSelected() {
		select(moreBtn);
	}

	/**
	 * Clears the other two buttons. Passing null clears all three.
	 */
	private void select(TextView button) {
		pluginBtn.setSelected(button == pluginBtn);
		configBtn.setSelected(button == configBtn);
		moreBtn.setSelected(button == moreBtn);
		refreshTheme();
	}

	/** colours of the current theme; the selected button is marked */
	public void refreshTheme() {
		contentView.setBackgroundColor(TempThemeFilter.getResIdByName("top_background"));
		int textColor = TempThemeFilter.getResIdByName("top_text");
		int selectedColor = TempThemeFilter.getResIdByName("bottom_selected");
		for (TextView button : new TextView[] { pluginBtn, configBtn, moreBtn }) {
			button.setTextColor(textColor);
			// Background 0 is transparent, so unselected buttons show the bar's own colour.
			button.setBackgroundColor(button.isSelected() ? selectedColor : 0);
		}
	}

	public void showContentView() {
		contentView.setVisibility(View.VISIBLE);
		// Uses the height from the bar's layout params, which findOrAddOverContent took from the
		// layout root.
		keepFree(contentView.getLayoutParams().height);
	}

	public void dismissContentView() {
		contentView.setVisibility(View.GONE);
		keepFree(0);
	}

	/**
	 * Does nothing for an included bar, because that bar already takes its own place in the
	 * layout.
	 */
	private void keepFree(int height) {
		if (screenRoot != null) {
			screenRoot.setPadding(screenRoot.getPaddingLeft(), screenRoot.getPaddingTop(),
					screenRoot.getPaddingRight(), screenRootPadding + height);
		}
	}

	public interface BottomBarButtonOnClickListener {
		public void onPluginClicked();

		public void onConfigClicked();

		public void onMoreClicked();
	}
}
