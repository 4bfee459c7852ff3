/*
 * Shows one hot app from the extras app_name, web_url and app_state, and tells the caller which
 * action its button means. The state is read once, made final and shared with the click listener,
 * which finishes the screen with no exit animation.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 热门应用详情: the app's name and its web page (web_url), with one button by its state (app_state 0
 * download, 1 being downloaded, 2 open). The button returns RESULT_OK with btn_action true
 * (download) or false (open); back returns nothing.
 */
public class ActivityHotAppDetail extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_hot_detail);
		Intent intent = getIntent();
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.add_hot_title);
		topBar.setOnTopButtonClickedListener(this);

		((TextView) findViewById(R.id.mding_hot_detail_name)).setText(intent.getStringExtra("app_name"));
		String webUrl = intent.getStringExtra("web_url");
		WebView web = (WebView) findViewById(R.id.mding_hot_detail_web);
		// A null or empty URL hides the web view instead of loading nothing.
		if (webUrl != null && webUrl.length() > 0) {
			web.loadUrl(webUrl);
		} else {
			web.setVisibility(View.GONE);
		}

		// A missing extra reads as 0.
		final int state = intent.getIntExtra("app_state", 0);
		Button action = (Button) findViewById(R.id.mding_hot_detail_action);
		if (state == ActivityAddHot.OPEN) {
			action.setText(R.string.mding_hot_open);
		} else if (state == ActivityAddHot.DOWNING) {
			action.setText(R.string.mding_hot_downloading);
			// Disabled, so this state never reaches the click listener.
			action.setEnabled(false);
		} else {
			action.setText(R.string.mding_hot_download);
		}
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// True for every state but OPEN; since the downloading button cannot be clicked,
				// true in practice means download.
				result.putExtra("btn_action", state != ActivityAddHot.OPEN);
				setResult(RESULT_OK, result);
				finish();
				// Called after finish with 0, 0 to drop the transition animation.
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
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
