/*
 * Lets the user tap remote-control keys and builds a preview of the tapped keys. Each tap creates
 * a new view, a button with the key's label or an image button with its icon, and appends it to
 * two rows. The first row takes three views, then the second takes three; after six, taps add
 * nothing. The top bar hides its left buttons and shows a right text label.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

public class LearningKeyActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back, voicecanel;
	private Button tv, number, voiceadd, voicesub;
	private Button menu, chaneladd, chanelsub;
	private Button confirm;

	/**
	 * One layout params object shared by every added key view, with sizes that wrap content.
	 */
	LinearLayout.LayoutParams params;
	LinearLayout layout;
	private LinearLayout showlearnkey, learnkey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnkey);
		init();

	}

	/**
	 * 初始化控件
	 */
	public void init() {
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins set on LayoutParams are in pixels, not dp: 45 left and 40 top.
		params.leftMargin = 45;
		params.topMargin = 40;
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(getString(R.string.m_learningkey_title));
		topBarHodler.setLeftImgBtnVisibility(View.GONE);
		topBarHodler.setLeftBtnVisibility(View.GONE);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setRightTextContent(getString(R.string.m_learningkey_cancle));

		showlearnkey = (LinearLayout) findViewById(R.id.showlearnkey);
		learnkey = (LinearLayout) findViewById(R.id.learnkey);
		back = (ImageButton) findViewById(R.id.back);
		voicecanel = (ImageButton) findViewById(R.id.voicecanel);
		tv = (Button) findViewById(R.id.tv);
		number = (Button) findViewById(R.id.number);
		voiceadd = (Button) findViewById(R.id.voiceadd);
		voicesub = (Button) findViewById(R.id.voicesub);
		menu = (Button) findViewById(R.id.menu);
		chaneladd = (Button) findViewById(R.id.chaneladd);
		chanelsub = (Button) findViewById(R.id.chanelsub);
		confirm = (Button) findViewById(R.id.confirm);

		back.setOnClickListener(this);
		voicecanel.setOnClickListener(this);
		tv.setOnClickListener(this);
		number.setOnClickListener(this);
		voiceadd.setOnClickListener(this);
		voicesub.setOnClickListener(this);
		menu.setOnClickListener(this);
		chaneladd.setOnClickListener(this);
		chanelsub.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Text keys add a labelled button; back and mute add an image button with their icon.
		switch (v.getId()) {
		case R.id.back:
			setImageButtonView(R.drawable.fanhui1_xh);
			break;
		case R.id.voicecanel:
			setImageButtonView(R.drawable.jingyin1_xh);
			break;
		case R.id.tv:
			setButtonView("AV/TV");
			break;
		case R.id.number:
			setButtonView("数字");
			break;
		case R.id.voiceadd:
			setButtonView("V+");
			break;
		case R.id.voicesub:
			setButtonView("V-");
			break;
		case R.id.menu:
			setButtonView("菜单");
			break;
		case R.id.chaneladd:
			setButtonView("P+");
			break;
		case R.id.chanelsub:
			setButtonView("P-");
			break;
		}
	}

	@Override
	protected void initMessageHandler() {

	}

	/**
	 * 添加已学习的按钮，第一行满三个后放入第二行
	 * 
	 * @param v
	 */
	public void addView(View v) {
		// Fills the first row to three views, then the second; children are added one at a time,
		// so the second row stops at exactly three and later taps are dropped.
		if (showlearnkey.getChildCount() < 3) {
			showlearnkey.addView(v, params);
		} else if (learnkey.getChildCount() != 3) {
			learnkey.addView(v, params);
		}
	}

	/**
	 * 设置button
	 * 
	 * @param tag
	 */
	public void setButtonView(String tag) {
		Button v = new Button(this);
		// 84 by 40 dp, converted to pixels for this screen.
		v.setWidth(dip2px(this, 84f));
		v.setHeight(dip2px(this, 40f));
		v.setBackgroundResource(R.drawable.xuexi);
		v.setTextColor(getResources().getColor(R.color.blue));
		v.setText(tag);
		addView(v);
	}

	/**
	 * 设置imagebutton
	 * 
	 * @param id
	 */
	public void setImageButtonView(int id) {
		ImageButton v = new ImageButton(this);
		// Minimum rather than exact size, so a larger icon can widen the view.
		v.setMinimumWidth(dip2px(this, 84f));
		v.setMinimumHeight(dip2px(this, 40f));
		v.setBackgroundResource(R.drawable.xuexi);
		v.setImageResource(id);
		addView(v);
	}

	/**
	 * 像素转换
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 84 dp at density 1.5 gives
		// 126.5, which becomes 126.
		return (int) (dpValue * scale + 0.5f);
	}
}
