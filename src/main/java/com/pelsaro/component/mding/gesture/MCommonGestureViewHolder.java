/*
 * Draws an app's gesture code as icons: the remainder mod 100 sets how many of six short-press
 * icons show, and the hundreds part turns the long-press icon on or off. A click anywhere on the
 * content block reports the app info and position stored by the last refreshUIByGesture call.
 */
package com.pelsaro.component.mding.gesture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

public class MCommonGestureViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	private ImageView mShortPress1;
	private ImageView mShortPress2;
	private ImageView mShortPress3;
	private ImageView mShortPress4;
	private ImageView mShortPress5;
	private ImageView mShortPress6;
	private ImageView mLongPress;
	private MConfigInfoVO mInfoVO;
	/**
	 * Kept in icon order so the first n entries are the ones shown for n short presses.
	 */
	private List<View> mShorePressList;

	private int mPosition;

	private OnGestureContentClickListener onGestureContentClickListener;

	/**
	 * The content view is looked up inside parent; if it is missing, every icon field stays null.
	 */
	public MCommonGestureViewHolder(View parent) {
		contentView = (ViewGroup) parent
				.findViewById(R.id.config_content_listView_itemGestureContent);
		if (contentView != null) {
			initView();
		}

	}

	private void initView() {
		mShortPress1 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_1);
		mShortPress2 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_2);
		mShortPress3 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_3);
		mShortPress4 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_4);
		mShortPress5 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_5);
		mShortPress6 = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_shortpress_6);
		mLongPress = (ImageView) contentView
				.findViewById(R.id.config_content_listView_item_longpress);

		mShorePressList = new ArrayList<View>();
		mShorePressList.add(mShortPress1);
		mShorePressList.add(mShortPress2);
		mShorePressList.add(mShortPress3);
		mShorePressList.add(mShortPress4);
		mShorePressList.add(mShortPress5);
		mShorePressList.add(mShortPress6);

		// Only the whole content block listens for clicks; the single icons do not.
		contentView.setOnClickListener(this);
	}

	public void refreshUIByGesture(int position, int gesture, MConfigInfoVO infoVO) {
		mPosition = position;
		mInfoVO = infoVO;

		// 100以内为短按，100以上为长按
		int shortSize = gesture % 100;
		int longSize = gesture / 100;

		// Hiding every icon first clears icons left from the row this reused holder showed before.
		for (View v : mShorePressList) {
			v.setVisibility(View.GONE);
		}
		// gesture % 100 must be at most 6, the list size, or get(i) runs past the end; a negative
		// code shows no short icons.
		for (int i = 0; i < shortSize; i++) {

			mShorePressList.get(i).setVisibility(View.VISIBLE);
		}
		if (longSize > 0) {
			mLongPress.setVisibility(View.VISIBLE);
		} else {
			mLongPress.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the whole gesture block, not single icons.
	 */
	public void setVisibility(int visibility) {
		contentView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (onGestureContentClickListener != null) {
			onGestureContentClickListener.onGestureClicked(mInfoVO, mPosition);
		}
	}

	public void setOnGestureContentClickListener(
			OnGestureContentClickListener onGestureContentClickListener) {
		this.onGestureContentClickListener = onGestureContentClickListener;
	}

	public interface OnGestureContentClickListener {
		public void onGestureClicked(MConfigInfoVO info, int position);

	}
}
