/*
 * Validates the typed name and password, then starts LoginAsyncTask with them, the phone's code
 * and the language. A 129 reply saves the login choices and goes home; 130 only shows the message.
 * loginInfo, read from preferences at start, carries the typed credentials from login to
 * loginSuccess. Visitor entry skips the server, builds a visitor user locally and takes the same
 * goHome path with the no-theme setting.
 */
package com.pelsaro.easmartpower.phone.user;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.asynctask.login.LoginAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.register.ActivityRegist;

/**
 * 登录页面: user name and password, remember password and auto-login, links to register and to
 * reset the password (ActivityRegist), and a visitor entry (no account, local devices only).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameEdt;
	private EditText passwordEdt;
	private CheckBox rememberChk;
	private CheckBox autoLoginChk;
	private PreferenceUtil preferenceUtil;
	/**
	 * Prefilled from preferences in initView and overwritten with the typed credentials on each
	 * attempt; loginSuccess copies from it.
	 */
	private UserLoginPreferencesInfo loginInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.user_login);
		topBarHodler.setLeftBtnVisibility(View.GONE);
		topBarHodler.setRightBtnVisibility(View.GONE);
		userNameEdt = (EditText) findViewById(R.id.core_login_username);
		passwordEdt = (EditText) findViewById(R.id.core_login_password);
		rememberChk = (CheckBox) findViewById(R.id.core_login_remember);
		autoLoginChk = (CheckBox) findViewById(R.id.core_login_auto);
		findViewById(R.id.core_login_btn).setOnClickListener(this);
		findViewById(R.id.core_login_register).setOnClickListener(this);
		findViewById(R.id.core_login_forget).setOnClickListener(this);
		findViewById(R.id.core_login_visitor).setOnClickListener(this);
		// auto-login needs the remembered password
		autoLoginChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rememberChk.setChecked(true);
				}
			}
		});
		rememberChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					// Clearing remember also clears auto-login. With the listener above,
					// auto-login is never left on without remember.
					autoLoginChk.setChecked(false);
				}
			}
		});

		preferenceUtil = new PreferenceUtil(this);
		loginInfo = preferenceUtil.getLoginInfo();
		userNameEdt.setText(loginInfo.getUserName());
		// The password is prefilled only when remember was saved; the name is always prefilled.
		if (loginInfo.isRember()) {
			passwordEdt.setText(loginInfo.getPassword());
		}
		// Auto-login is set last, so a stored auto-login of true forces remember on through its
		// listener.
		rememberChk.setChecked(loginInfo.isRember());
		autoLoginChk.setChecked(loginInfo.isAutoLogin());
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					showProgressDialog(data);
					break;
				case 129:
					disProgressDialogWithoutToast("");
					loginSuccess();
					break;
				case 130: // 登录失败: stays here
					dismissProgressDialog(data.getString("msg"));
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.core_login_btn) {
			login();
		} else if (id == R.id.core_login_register) {
			doStartActivity(this, ActivityRegist.class);
		} else if (id == R.id.core_login_forget) {
			doStartActivity(this, ActivityRegist.class, ActivityRegist.SWITCHER, false);
		} else if (id == R.id.core_login_visitor) {
			visitorLogin();
		}
	}

	private void login() {
		String userName = userNameEdt.getText().toString().trim();
		// Not trimmed, unlike the name, so spaces in a password are kept.
		String password = passwordEdt.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showToastMessage(R.string.core_login_username_empty, Toast.LENGTH_SHORT);
			userNameEdt.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			showToastMessage(R.string.check_password, Toast.LENGTH_SHORT);
			passwordEdt.requestFocus();
		} else {
			hideSoftInputWindow();
			loginInfo.setUserName(userName);
			loginInfo.setPassword(password);
			LoginAsyncTask task = new LoginAsyncTask(this, m_handler);
			task.execute(userName, password, eaApp.getPhoneInfo().getImseCode(), eaApp.getLanguageType());
		}
	}

	/** the task made the user current and stored the session: keep the choices, go home */
	private void loginSuccess() {
		// Starts from the saved preferences rather than loginInfo, so values stored since initView
		// are kept and only the fields below change.
		UserLoginPreferencesInfo info = preferenceUtil.getLoginInfo();
		info.setUserName(loginInfo.getUserName());
		// Example: with remember unchecked, an empty password is saved. The next start shows a
		// blank password field, and WelcomeActivity's auto-login check fails and leads back here.
		info.setPassword(rememberChk.isChecked() ? loginInfo.getPassword() : "");
		info.setRember(rememberChk.isChecked());
		info.setAutoLogin(autoLoginChk.isChecked());
		info.setUserNike(eaApp.getCurUser().getTitle());
		info.setUserMobile(eaApp.getCurUser().getPhoneNumber());
		preferenceUtil.save(info);
		goHome();
	}

	/** 访客: no account; only the devices on the phone's Wi-Fi */
	private void visitorLogin() {
		UserVO visitor = new UserVO();
		visitor.setUserName(RoleEnum.visitor.getValue());
		visitor.setRoleCode(RoleEnum.visitor);
		// The session id is empty because no server login takes place for a visitor.
		visitor.setSessionId("");
		visitor.setEns(eaApp.getPhoneInfo().getImseCode());
		eaApp.setCurUser(visitor);
		BaseAsyncTask.initUserInfo(visitor);
		goHome();
	}

	private void goHome() {
		curUser = eaApp.getCurUser();
		// Visitors get refreshNoTheme and account users refreshTheme. Both then start the service
		// and the home screen and finish this one.
		if (isVisitor()) {
			TempThemeFilter.refreshNoTheme(this);
		} else {
			TempThemeFilter.refreshTheme(this);
		}
		startService();
		doStartActivity(this, MAppMainListActivity.class);
		doFinish();
	}
}
