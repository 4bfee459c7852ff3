/*
 * Fills a shared guide layout from the text id, button texts and actions a subclass supplies. It
 * sets the hint, moves the mark to the first given location, shows one button per text id and
 * hides the rest. Each button's action is taken when the page loads, and the page value is read
 * when the button is clicked.
 */
package com.pelsaro.component.attach.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnGuidePageChangedListener;

/**
 * A guide page: a hint, a mark on the view the page points at (its first tag) and up to two
 * buttons. A button with an action hands it (and the page's value) to the controller; one without
 * goes on to the next page.
 */
public abstract class AttachGuideBasePage implements IAttachGuidePage {

	private final int mTextId;
	private final int[] mButtonTextIds;
	private final String[] mActions;
	/**
	 * Set from the tags on each load and read when a button is clicked.
	 */
	private String mValue = "";

	/**
	 * @param actions the action of each button, null for "next page"
	 */
	protected AttachGuideBasePage(int textId, int[] buttonTextIds, String[] actions) {
		mTextId = textId;
		mButtonTextIds = buttonTextIds;
		mActions = actions;
	}

	/** the value handed with the actions: the page's first tag, if any */
	protected String getValue(String[] tags) {
		// Tags {"a", "b"} give "a"; null or empty tags give "".
		return tags != null && tags.length > 0 ? tags[0] : "";
	}

	@Override
	public ViewGroup loadContentView(LayoutInflater inflater, ViewGroup parent,
			final OnGuidePageChangedListener listener, String[] tags, int[][] locations) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ir_guide_page, parent, false);
		((TextView) view.findViewById(R.id.ir_guide_text)).setText(mTextId);
		mValue = getValue(tags);
		View mark = view.findViewById(R.id.ir_guide_mark);
		// A location of (0, 0) counts as none and leaves the mark as the layout has it; only the
		// first location is used.
		if (locations != null && locations.length > 0 && (locations[0][0] != 0 || locations[0][1] != 0)) {
			// The mark must sit in a FrameLayout for these margins to place it.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mark.getLayoutParams();
			lp.leftMargin = locations[0][0];
			lp.topMargin = locations[0][1];
			mark.setVisibility(View.VISIBLE);
		}
		int[] buttonIds = { R.id.ir_guide_button1, R.id.ir_guide_button2 };
		for (int i = 0; i < buttonIds.length; i++) {
			Button button = (Button) view.findViewById(buttonIds[i]);
			// With one button text, button2 stays hidden.
			if (i >= mButtonTextIds.length) {
				button.setVisibility(View.GONE);
				continue;
			}
			final String action = mActions[i];
			button.setText(mButtonTextIds[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action == null) {
						listener.onButtonClicked();
					} else {
						listener.onButtonClicked(action, mValue);
					}
				}
			});
		}
		return view;
	}
}
