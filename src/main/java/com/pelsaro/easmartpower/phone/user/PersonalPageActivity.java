/*
 * Fills four text fields each time the screen resumes, so changes saved elsewhere show on return.
 * The app's current user is replaced by UserController's stored record for the same user name when
 * one exists. With no user at all, an empty UserVO is shown, and any empty value displays the
 * account_personal_unset text.
 */
package com.pelsaro.easmartpower.phone.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velneria.vo.user.UserVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.user.UserController;
import com.pelsaro.easmartpower.R;

/**
 * 个人主页: the logged-in user's account, nickname, mobile number and sex, as the login reply gave them and
 * UserController keeps them.
 */
public class PersonalPageActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_personal_page);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setLeftTextContent(R.string.back);
		topBarHodler.setTitleContent(R.string.account_personal_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	private void showUser() {
		UserVO user = eaApp.getCurUser();
		// The lookup needs a user name; a null user or name keeps the in-memory user as it is.
		if (user != null && user.getUserName() != null) {
			UserVO stored = new UserController(this).getUserInfo(user.getUserName());
			if (stored != null) {
				user = stored;
			}
		}
		if (user == null) {
			// An empty UserVO lets every field fall through to the unset text instead of failing
			// on null.
			user = new UserVO();
		}
		setValue(R.id.account_personal_username, user.getUserName());
		setValue(R.id.account_personal_nickname, user.getTitle());
		setValue(R.id.account_personal_mobile, user.getPhoneNumber());
		setValue(R.id.account_personal_sex, user.getSex());
	}

	private void setValue(int id, String value) {
		TextView view = (TextView) findViewById(id);
		// TextUtils.isEmpty treats null and "" the same.
		if (TextUtils.isEmpty(value)) {
			view.setText(R.string.account_personal_unset);
		} else {
			view.setText(value);
		}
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
