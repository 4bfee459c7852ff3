/*
 * Shows a full-window help layout with no title bar and waits for one tap on its content. That tap
 * records the add-guide flag and closes the screen.
 */
package com.pelsaro.easmartpower.mding.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.init.InitScreenActivity;

/**
 * 添加应用的说明: an overlay telling how a quick function is added and given a gesture; a tap closes
 * it for good (guide flag 9).
 */
public class AddHelpViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mding_add_help);
		findViewById(R.id.mding_add_help_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is saved through the application context, which outlives this activity
				// as it finishes.
				new PreferenceUtil(getApplicationContext()).saveFlag(InitScreenActivity.M_TAG_ADD);
				finish();
				setAnim(0);
			}
		});
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}
}
