/*
 * Shows the "attachEmptyMain" guide over AttachMainActivity, which also receives the guide's
 * actions, and finishes once the guide is dismissed. The guide controller is built after the
 * layout is set and is initialized on the handler 100 ms later.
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

public class AttachGuideEmptyMainActivity extends BaseGuideActivity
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
		mContentView = (ViewGroup) findViewById(R.id.attach_guide_start_main);
		// AttachMainActivity must already be registered in ActivityContainer, because it is both
		// the controller's target and its action listener.
		AttachMainActivity activity = (AttachMainActivity) ActivityContainer
				.getInstance().getActivity(AttachMainActivity.class);

		mGuideController = new AttachGuideController(null, activity, this,
				mContentView, ResourcesUtil.getStatusBarHeight());
		mGuideController.setOnGuideActionListener(activity);
		mGuideController.setOnGuideActivityListener(this);
		// Deferred by 100 ms on the handler, whose handleMessage is empty and which serves only
		// this post.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGuideController.init(AttachGuideEmptyMainActivity.this,
						"attachEmptyMain");
			}

		}, 100);
	}

	@Override
	public void onDismiss() {
		// Called by the guide controller when its guide closes; it ends this overlay screen.
		doFinish();
	}

}
