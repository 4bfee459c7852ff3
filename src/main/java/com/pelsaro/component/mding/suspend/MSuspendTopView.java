/*
 * Inflates the mding_suspend_top layout into this LinearLayout and hosts an
 * MCommonGestureViewHolder built on it, which starts hidden until setGestureVisibility shows it.
 * refreshUIByGesture forwards a gesture update to that holder and copies the info's title into the
 * title text.
 */
package com.pelsaro.component.mding.suspend;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.component.mding.gesture.MCommonGestureViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * Top bar of the floating panel: title, the gesture of the single quick function shown on its
 * second page (hidden until asked for) and a close button that ends the panel.
 */
public class MSuspendTopView extends LinearLayout {

	private TextView mTitle;
	private MCommonGestureViewHolder mGestureHolder;

	public MSuspendTopView(Context context) {
		this(context, null);
	}

	public MSuspendTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mding_suspend_top, this, true);
		mTitle = (TextView) findViewById(R.id.mding_suspend_top_title);
		mGestureHolder = new MCommonGestureViewHolder(this);
		mGestureHolder.setVisibility(View.GONE);
		findViewById(R.id.mding_suspend_top_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button finishes the hosting screen only when the context is an
				// Activity; with any other context the button does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void refreshUIByGesture(int position, int gesture, MConfigInfoVO info) {
		mGestureHolder.refreshUIByGesture(position, gesture, info);
		// The gesture holder is refreshed even for a null info, but then the title keeps its
		// previous text.
		if (info != null) {
			mTitle.setText(info.getTitle());
		}
	}

	public void setGestureVisibility(int visibility) {
		mGestureHolder.setVisibility(visibility);
	}
}
