package com.pelsaro.easmartpower.mding.add;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 摸扫: the add tab that tells how the touch-scan works (shown instead of the magic-box tab when the
 * phone is not active). Its add menu shows unless the extra show_button_menu is false (opened from
 * the home menu or the More screen).
 */
public class ActivityMoSao extends BaseActivityAdd implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_text_page);
		index = ADD_MOHE;
		boolean showButtonMenu = getIntent().getBooleanExtra("show_button_menu", true);
		if (showButtonMenu) {
			addContentView(float_menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setLeftBtnVisibility(showButtonMenu ? View.GONE : View.VISIBLE);
		topBar.setTitleContent(R.string.m_add_mosao);
		topBar.setOnTopButtonClickedListener(this);
		((TextView) findViewById(R.id.mding_text_page_text)).setText(R.string.mding_mosao_text);
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
