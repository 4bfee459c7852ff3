/*
 * Asks for a button name in one text field and returns it to the caller when OK is pressed. The
 * REQUEST extra, 1 by default, comes back as add_flag, and a value of 2 switches the title to
 * rename. The trimmed name goes back as add_name with RESULT_OK. A blank name shows a toast and
 * keeps the screen open, while the top bar's close button sets no result. A guide shows on the
 * first visit.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.easmartpower.R;

/**
 * 自定义按钮名称: asks the name of a new own button (request 1) or the new name of one (request 2)
 * and returns it as "add_name", with the request as "add_flag".
 */
public class AttachCustomAddButtonActivity extends BaseActivity implements AttachGuideController.OnGuideActionListener {

	private EditText mNameEdt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_custom_add_button);
		// Final so the click listener below can return it; any value other than 2 gets the add
		// title.
		final int request = getIntent().getIntExtra("REQUEST", 1);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(request == 2 ? R.string.ir_custom_rename_title : R.string.ir_custom_add_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		mNameEdt = (EditText) findViewById(R.id.ir_custom_add_name);
		findViewById(R.id.ir_custom_add_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mNameEdt.getText().toString().trim();
				// Trimming comes first, so a name made only of spaces counts as empty.
				if (TextUtils.isEmpty(name)) {
					showToastMessage(R.string.ir_custom_add_noname, Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("add_flag", request);
				intent.putExtra("add_name", name);
				setResult(Activity.RESULT_OK, intent);
				doFinish();
			}
		});
		PreferenceUtil preUtil = new PreferenceUtil(this);
		// The flag is cleared right after the guide starts, so the guide shows only while
		// guide_customAdd reads true.
		if (preUtil.getBooleanValue("guide_customAdd")) {
			doStartActivity(this, AttachGuideCustomAddActivity.class);
			preUtil.saveBooleanInfo("guide_customAdd", false);
		}
	}

	@Override
	protected void initMessageHandler() {
		// A plain handler, since this screen starts no task whose messages need handling.
		m_handler = new MessageHandler();
	}

	@Override
	public void onAction(String action, String flag) {
	}

	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onLeftImgBtnClicked() {
			doFinish();
		}

		@Override
		public void onRightImgBtnClicked() {
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onRightTextBtnClicked() {
		}
	};
}
