/*
 * Lets the user choose a device template type, starting from the type passed in the TYPE intent
 * extra. Saving returns the chosen type under the same key with RESULT_OK; with no choice made, it
 * shows a toast and the screen stays open.
 */
package com.pelsaro.easmartpower.phone.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TemplateImgViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

public class DeviceTemplateActivity extends BaseActivity implements View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener{
	/**
	 * Key for both the incoming extra and the returned result.
	 */
	public static final String TYPE_NAME = "TYPE";
	private String typeName;
	// 模板
	private TemplateImgViewHolder templateHolder;
	// 保存
	private Button saveBtn;
	//顶部
	private TopBarViewHolder topBarHolder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_config_template);
		initView();
	}
	
	@Override
	protected void initMessageHandler() {
		
	}
	
	private void initView() {
		typeName = this.getIntent().getStringExtra(TYPE_NAME);
		topBarHolder = new TopBarViewHolder(this);
		topBarHolder.setRightBtnVisibility(View.GONE);
		topBarHolder.setTitleContent(R.string.device_config_template_title);
		topBarHolder.setOnTopButtonClickedListener(this);
		
		templateHolder = new TemplateImgViewHolder(this, eaApp.getTemplateFolder());
		templateHolder.setTypeName(typeName);
		
		saveBtn = (Button) findViewById(R.id.device_config_saveBtn);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_top_leftImgBtn:
			//返回上一个页面
			doFinish();
			break;
		case R.id.device_config_saveBtn:
			save();
			break;
		default:
			break;
		}
	}
	
	private void save() {
		// The stored type is replaced by the holder's selection, so the passed-in type is returned
		// only if it is still the selected one.
		typeName = templateHolder.getSelectedType();
		if (TextUtils.isEmpty(typeName)) {
			// 没有选择类型
			showToastMessage(R.string.device_config_template_empty_tip, Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent();
			intent.putExtra(TYPE_NAME, typeName);
			setResult(RESULT_OK, intent);
			doFinish();
		}
	}

	@Override
	public void onLeftImgBtnClicked() {
		this.doFinish();
		// Leaving by the top-left button or by the Back key uses the same exit animation and sets
		// no result.
		setAnim(8210);
	}

	@Override
	public void onLeftTextBtnClicked() {
		
	}

	@Override
	public void onRightImgBtnClicked() {
		
	}

	@Override
	public void onRightTextBtnClicked() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			setAnim(8210);
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
