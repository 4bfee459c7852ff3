/*
 * Collects the More screen's entry buttons, found by id, and gives all of them one click listener,
 * which tells them apart with getId.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaro.easmartpower.R;

/**
 * 更多页面内容: the entry buttons of the More screen (layout more_main); their clicks go to the
 * screen, which tells them apart by id. The logout button is the screen's own.
 */
public class MoreContentViewHolder extends BaseViewHolder {

	/**
	 * Only the first id has a special role: its parent becomes contentView.
	 */
	private static final int[] BUTTON_IDS = { R.id.more_main_homepage, R.id.more_main_adddevice,
			R.id.more_main_helpBtn, R.id.more_main_guideBtn, R.id.more_main_scanBtn, R.id.more_main_mscanBtn,
			R.id.more_main_faqBtn, R.id.more_main_linkageBtn, R.id.more_main_adviceBtn,
			R.id.more_main_adviceBackBtn, R.id.more_main_aboutBtn };

	/**
	 * buttons[i] belongs to BUTTON_IDS[i].
	 */
	private View[] buttons = new View[BUTTON_IDS.length];

	public MoreContentViewHolder(Activity activity) {
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			buttons[i] = activity.findViewById(BUTTON_IDS[i]);
		}
		// The parent of the first button is taken as the content. The other buttons do not have to
		// share that parent.
		contentView = (ViewGroup) buttons[0].getParent();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		for (View button : buttons) {
			button.setOnClickListener(listener);
		}
	}
}
