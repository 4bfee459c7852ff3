/*
 * Runs the home-screen guide on its own screen while the live home list, found in the activity
 * container, receives the guide's actions. If the home activity is absent, the guide uses this
 * activity as its host and gets a null action listener. The controller starts 100 ms after
 * creation, and its dismiss callback closes the screen.
 */
package com.pelsaro.easmartpower.mding.main.guide;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.BaseGuideActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;

/**
 * Guide overlay of the empty home screen (guide type mConfigMain, pages in component.mding.guide).
 * MAppMainListActivity receives the guide's actions ("ok" adds a quick function); the end of the
 * guide finishes this activity.
 */
public class MConfigMainGuideActivity extends BaseGuideActivity implements AttachGuideController.OnGuideActivityListener {

	private AttachGuideController mGuideController;

	@Override
	protected void initMessageHandler() {
		// The handler handles no messages; it only serves to post the delayed start.
		m_handler = new BaseActivity.MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attach_guide_study_main);
		ViewGroup content = (ViewGroup) findViewById(R.id.attach_guide_start_main);
		// Returns null when no MAConfigMainList instance is registered, and the fallbacks below
		// depend on that.
		MAppMainListActivity activity = (MAppMainListActivity) ActivityContainer.getInstance().getActivity(
				MAppMainListActivity.class);
		mGuideController = new AttachGuideController(null, activity != null ? activity : this, this, content,
				ResourcesUtil.getStatusBarHeight());
		// When activity is null, no listener receives the guide's actions.
		mGuideController.setOnGuideActionListener(activity);
		mGuideController.setOnGuideActivityListener(this);
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGuideController.init(MConfigMainGuideActivity.this, AttachGuideController.GUIDE_TYPE_MDINGMAIN,
						".component.mding.guide.");
			}
		}, 100);
	}

	@Override
	public void onDismiss() {
		doFinish();
	}
}
