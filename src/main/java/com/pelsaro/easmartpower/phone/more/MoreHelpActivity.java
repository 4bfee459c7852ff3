/*
 * Static help screen: the layout holds the content. The code only sets the title, hides the right
 * button and closes from either left button with the same exit animation.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.view.View;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 帮助: how to add a socket to the Wi-Fi (opened from the configure screen).
 */
public class MoreHelpActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.more_help_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		setAnim(8194);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		onLeftImgBtnClicked();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
