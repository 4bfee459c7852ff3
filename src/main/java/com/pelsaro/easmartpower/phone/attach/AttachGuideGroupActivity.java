/*
 * Shows a guide over AttachControllerGroupActivity and finishes when the guide is dismissed. The
 * guide is chosen by the "SHARETEXT" intent extra rather than by a fixed name, and its actions go
 * to the group activity. If the extra is absent, getStringExtra returns null and the guide
 * controller's init receives null.
 */
package com.pelsaro.easmartpower.phone.attach;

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

public class AttachGuideGroupActivity extends BaseGuideActivity
		implements AttachGuideController.OnGuideActivityListener {
	private ViewGroup mContentView;
	private AttachGuideController mGuideController;

	@Override
	protected void initMessageHandler() {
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
		this.setContentView(R.layout.attach_guide_study_main);
		initView();
	}

	private void initView() {
		// The "SHARETEXT" extra selects which guide to run. It is final so the delayed runnable can
		// read it.
		final String type = this.getIntent().getStringExtra("SHARETEXT");
		mContentView = (ViewGroup) findViewById(R.id.attach_guide_start_main);
		// The group activity must already be in ActivityContainer, because it is both the
		// controller's target and its action listener.
		AttachControllerGroupActivity activity = (AttachControllerGroupActivity) ActivityContainer
				.getInstance().getActivity(AttachControllerGroupActivity.class);

		mGuideController = new AttachGuideController(null, activity, this,
				mContentView, ResourcesUtil.getStatusBarHeight());
		mGuideController.setOnGuideActionListener(activity);
		mGuideController.setOnGuideActivityListener(this);
		// Guide init runs 100 ms after onCreate, through a handler whose handleMessage does
		// nothing.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGuideController.init(AttachGuideGroupActivity.this, type);
			}

		}, 100);
	}

	@Override
	public void onDismiss() {
		// The guide controller calls this when its guide closes, and this overlay screen then
		// finishes.
		doFinish();
	}

}
