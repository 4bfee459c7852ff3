/*
 * Static terms screen: the layout holds the text. The code sets a Back-labelled left text button
 * and the title, hides the right button and closes with the shared exit animation.
 */
package com.pelsaro.easmartpower.phone.user;

import android.os.Bundle;
import android.view.View;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 注册协议页面: the terms of use, opened from the register screen.
 */
public class ClauseActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_clause);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setLeftTextContent(R.string.back);
		topBarHodler.setTitleContent(R.string.account_clause_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
	}

	@Override
	protected void initMessageHandler() {
		this.m_handler = new MessageHandler();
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
