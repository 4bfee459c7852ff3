/*
 * Collects a new password for an account whose mobile number and verification code arrive as
 * intent extras from ActivityRegist, checks it on the device, and submits all three through
 * ResetPwdTask. The task reports back through the handler built in initMessageHandler. Message 1
 * opens the progress dialog. Messages 34 and 515 close it with the returned text, and 513 closes
 * it and then opens LoginActivity. getStringExtra yields null for a missing extra, and resetPwd
 * forwards both values unchanged, so the task receives whatever the starting intent carried.
 */
package com.pelsaro.easmartpower.phone.register;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaro.asynctask.register.ResetPwdTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.LoginActivity;

/**
 * 重设密码页面
 * 
 */
public class ActivityForgetPwd extends BaseActivity implements View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener {

	private TopBarViewHolder topBar;
	private EditText et_reset;
	private TextView tv_reset;
	private String str_mobile;
	private String str_verCode;
	private String str_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		// The key names are public constants of ActivityRegist, so the launching screen and this
		// one read the same extras.
		str_mobile = this.getIntent().getStringExtra(ActivityRegist.REGIST_MOBILE);
		str_verCode = this.getIntent().getStringExtra(ActivityRegist.REGIST_VERIFY);
		init();
	}

	private void init() {
		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.findpassword_btn_save);
		topBar.setOnTopButtonClickedListener(this);
		et_reset = (EditText) findViewById(R.id.et_reset_pwd);
		tv_reset = (TextView) findViewById(R.id.tv_reset_pwd);
		tv_reset.setOnClickListener(this);
	}

	@Override
	protected void initMessageHandler() {
		this.m_handler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String info;
				switch (msg.what) {
				case 1: // 打开等待对话框
					showProgressDialog(data);
					break;
				case 34:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				case 513:
					info = data.getString("msg");
					dismissProgressDialog(info);
					// This screen does not finish itself here; it only starts LoginActivity,
					// passing 8193, the same value setAnim receives when going back.
					doStartActivity(ActivityForgetPwd.this, LoginActivity.class, 8193);
					break;
				case 515:
					info = data.getString("msg");
					dismissProgressDialog(info);
					break;
				}
			}
		};
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		setAnim(8193);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.tv_reset_pwd:
			resetPwd();
			break;

		default:
			break;
		}
	}

	
	/**
	 * 点击重设密码，提交新密码
	 */
	private void resetPwd() {
		// If getText returns null, str_pwd keeps its previous value, so the checks below test
		// whatever was last read.
		if (et_reset.getText() != null) {
			str_pwd = et_reset.getText().toString();
		}
		if (str_pwd == null || str_pwd.equals(""))
			showToastMessage(R.string.tip_register_pwd_empty, Toast.LENGTH_SHORT);
		else {
			// Six characters is the minimum; for example "abc12" (5 characters) only shows the
			// length tip and nothing is sent.
			if (str_pwd.length() < 6)
				showToastMessage(R.string.tip_register_pwd_length, Toast.LENGTH_SHORT);
			else {
				ResetPwdTask pwdTask = new ResetPwdTask(ActivityForgetPwd.this, m_handler);
				// The language flag comes from BaseActivity's isChiniese, whereas ActivityRegist
				// always passes false.
				pwdTask.setIsChinese(isChiniese());
				pwdTask.execute(str_mobile, str_verCode, str_pwd);
			}
		}
	}
}
