/*
 * Runs the study guide on top of the attachment-controller activity that is already open. initView
 * finds that activity in ActivityContainer, takes its current fragment and builds an
 * AttachGuideController. The fragment and the controller are wired as each other's listeners, and
 * this activity listens for the controller's dismiss. The "SHARETEXT" extra picks the first page
 * and is passed to the controller's init, which runs 100 ms later on the handler.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.base.BaseGuideActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.component.attach.guide.AttachGuideAirOnePage;
import com.pelsaro.component.attach.guide.AttachGuideTVPowerTwoPage;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.easmartpower.R;

public class AttachGuideStudyActivity extends BaseGuideActivity
implements AttachGuideController.OnGuideActivityListener {
	private ViewGroup mContentView;
	private AttachGuideController mGuideController;

	@Override
	protected void initMessageHandler() {
		// The handler ignores every message; it exists only so the delayed controller start can be
		// posted.
		m_handler = new BaseActivity.MessageHandler() {
			public void handleMessage(Message msg) {
			}
		};
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attach_guide_study_main);
        initView();
	}
	
	private void initView() {
		try {
			final String type = this.getIntent().getStringExtra("SHARETEXT");
			mContentView = (ViewGroup) findViewById(R.id.attach_guide_start_main);
			// If the container returns null, the call on ac throws and the catch below finishes
			// this screen.
			AttachControllerCommonActivity ac = (AttachControllerCommonActivity) ActivityContainer.
					getInstance().getActivity(AttachControllerCommonActivity.class);
			BaseControllerFragment fragment = ac.getCurFragment();
			mGuideController = new AttachGuideController(fragment, ac,
					this, mContentView, ResourcesUtil.getStatusBarHeight());
			mGuideController.setOnGuideActionListener(fragment);
			mGuideController.setOnGuideActivityListener(this);
			fragment.setOnStudyCompleteListener(mGuideController);
			setOnGuideBackClicked(ac);
			Class clazz = null;
			// "air" picks the air page and "tv" or "stb" picks the TV power page; any other value,
			// including a missing extra, leaves clazz null.
			if ("air".equals(type)) {
				clazz = AttachGuideAirOnePage.class;
			} else if ("tv".equals(type) || "stb".equals(type)) {
				clazz = AttachGuideTVPowerTwoPage.class;
			}
			mGuideController.setPreClass(clazz);
			// Only the posting is inside the try, so an exception thrown later by init is not
			// caught here.
			m_handler.postDelayed(new Runnable() {
				public void run() {
					mGuideController.init(AttachGuideStudyActivity.this, type);
				}
			}, 100);
		} catch (Exception e) {
			finish();
		}
	}
	
	@Override
	public void doFinish() {
		super.doFinish();
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onDismiss() {
		doFinish();
	}
}
