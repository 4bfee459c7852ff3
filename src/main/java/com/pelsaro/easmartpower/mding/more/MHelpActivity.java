/*
 * Shows a fixed help text under a top bar whose back buttons close the screen; the screen has no
 * other interaction.
 */
package com.pelsaro.easmartpower.mding.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 新功能向导: how the quick functions work (adding, gestures, order, the floating panel).
 */
public class MHelpActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_text_page);
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		// The right button is hidden, so its callbacks stay empty.
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.mding_help_title);
		topBar.setOnTopButtonClickedListener(this);
		((TextView) findViewById(R.id.mding_text_page_text)).setText(R.string.mding_help_text);
	}

	@Override
	protected void initMessageHandler() {
		// A plain handler is installed, and this screen handles no messages of its own.
		m_handler = new MessageHandler();
	}

	@Override
	public void onLeftImgBtnClicked() {
		// The left image button and the left text button finish the screen the same way.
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
