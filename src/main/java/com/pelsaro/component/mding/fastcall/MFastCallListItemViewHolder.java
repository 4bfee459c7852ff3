/*
 * Holds the title and number text views of a fast-dial row, found under a content child of the row
 * view, and fills them from a fast-dial record.
 */
package com.pelsaro.component.mding.fastcall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

public class MFastCallListItemViewHolder extends BaseViewHolder {
	private TextView mTitleTv;
	private TextView mNumberTv;

	private MFastDialMsgInfoVO mFastDialInfoVO;

	/**
	 * The content view is a child looked up inside parent; if it is absent, the text views stay
	 * null.
	 */
	public MFastCallListItemViewHolder(View parent) {
		contentView = (ViewGroup) parent
				.findViewById(R.id.config_content_listView_itemContent);
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		mTitleTv = (TextView) contentView.findViewById(R.id.config_content_listView_itemTitle);
		mNumberTv = (TextView) contentView.findViewById(R.id.config_content_listView_itemNumber);
	}

	/**
	 * The record is kept in mFastDialInfoVO; the text comes from its name and number.
	 */
	public void refreshUI(MFastDialMsgInfoVO fastCallInfo) {
		mFastDialInfoVO = fastCallInfo;

		mTitleTv.setText(fastCallInfo.getName());
		mNumberTv.setText(fastCallInfo.getNumber());

	}


}
