/*
 * Fills the about screen once in onCreate. It shows the app name and the version from
 * ResourcesUtil.getVersion, formatted into more_about_version. A button opens MoreWelcomActivity.
 * The top bar's left image and text buttons both finish with the same exit animation.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 关于: the app's name and version; opens the welcome guide (MoreWelcomActivity).
 */
public class MoreAboutActivity extends BaseActivity implements View.OnClickListener,
		TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.more_about);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		((TextView) findViewById(R.id.more_about_nameTxv)).setText(R.string.app_name);
		((TextView) findViewById(R.id.more_about_versionTxv)).setText(getString(R.string.more_about_version,
				ResourcesUtil.getVersion(this)));
		findViewById(R.id.more_about_welcomeBtn).setOnClickListener(this);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	@Override
	public void onClick(View v) {
		// Only the welcome button registers this listener, so this id check is the one branch.
		if (v.getId() == R.id.more_about_welcomeBtn) {
			doStartActivity(this, MoreWelcomActivity.class);
		}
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
