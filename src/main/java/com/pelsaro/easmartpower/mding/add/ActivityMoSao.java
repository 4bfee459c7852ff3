/*
 * Sets up the touch-scan page of the add screens on the base add activity. It marks its tab index
 * and adds the shared floating menu unless told not to. It also wires the configure button to
 * start the socket configuration screen for a result, while the top bar's back buttons only
 * finish.
 */
package com.pelsaro.easmartpower.mding.add;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;

/**
 * 摸扫: the add tab that tells how the touch-scan works (shown instead of the magic-box tab when the
 * user has no socket yet), with the button that configures one. Its add menu shows unless the extra
 * show_button_menu is false (opened from the home menu or the More screen).
 */
public class ActivityMoSao extends BaseActivityAdd implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_text_page);
		index = ADD_MOHE;
		// A missing extra means true, so the menu shows unless a caller turns it off.
		boolean showButtonMenu = getIntent().getBooleanExtra("show_button_menu", true);
		if (showButtonMenu) {
			// addContentView lays the menu over the existing content, which is why the page below
			// gets top padding equal to the height of the menu's button area.
			addContentView(float_menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// the page starts below the menu, as the other add screens do
			((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setPadding(0,
					float_menu.findViewById(R.id.l_base_add_button_content).getLayoutParams().height, 0, 0);
		}
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		// The back button shows only when the menu does not.
		topBar.setLeftBtnVisibility(showButtonMenu ? View.GONE : View.VISIBLE);
		topBar.setTitleContent(R.string.m_add_mosao);
		topBar.setOnTopButtonClickedListener(this);
		((TextView) findViewById(R.id.mding_text_page_text)).setText(R.string.mding_mosao_text);
		// Without a socket the magic-box tab is not offered, so its configure button stands here: the first socket
		// set up makes the device list refresh store the phone as active.
		View configBtn = findViewById(R.id.mding_text_page_configBtn);
		configBtn.setVisibility(View.VISIBLE);
		configBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doStartActivityForResult(ActivityMoSao.this, ConfigureActivity.class, 0x1040);
			}
		});
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
