/*
 * Holds the welcome layout for SHOW_TIME milliseconds, then picks the next screen from the stored
 * login info and finishes itself. On the auto-login path it rebuilds the current user from storage
 * before starting the home screen, so that screen opens with a user, session and theme in place.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.controller.user.UserController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;

/**
 * 欢迎页面 after InitActivity: shown for a moment, then the log-in screen, or straight the home
 * screen when the stored login info says auto-login (the stored session is used; a timed-out one
 * is renewed by the first server call with the stored password).
 */
public class WelcomeActivity extends BaseActivity {

	private static final long SHOW_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// m_handler must already be set here; initMessageHandler is the only code in this class
		// that assigns it.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips navigation if the screen is already finishing when the delay ends, such as
				// after Back.
				if (!isFinishing()) {
					gotoNext();
				}
			}
		}, SHOW_TIME);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	private void gotoNext() {
		UserLoginPreferencesInfo info = new PreferenceUtil(this).getLoginInfo();
		// Auto-login needs the flag plus a non-empty name, password and session. Missing any one
		// falls back to the login screen.
		if (info.isAutoLogin() && !TextUtils.isEmpty(info.getUserName()) && !TextUtils.isEmpty(info.getPassword())
				&& !TextUtils.isEmpty(info.getSessionId())) {
			// Runs before the start so the current user is set when the home screen is created.
			autoLogin(info);
			doStartActivity(this, MAppMainListActivity.class);
		} else {
			doStartActivity(this, LoginActivity.class);
		}
		doFinish();
	}

	private void autoLogin(UserLoginPreferencesInfo info) {
		UserVO user = null;
		try {
			user = new UserController(this).getUserInfo(info.getUserName());
		} catch (Exception e) {
			user = null;
		}
		if (user == null) {
			// With no stored details, the nickname and mobile number come from the login
			// preferences.
			user = new UserVO();
			user.setTitle(info.getUserNike());
			user.setPhoneNumber(info.getUserMobile());
		}
		user.setUserName(info.getUserName());
		user.setPassword(info.getPassword());
		user.setSessionId(info.getSessionId());
		user.setEns(eaApp.getPhoneInfo().getImseCode());
		user.setRoleCode(RoleEnum.register);
		eaApp.setCurUser(user);
		BaseAsyncTask.initUserInfo(user);
		TempThemeFilter.refreshTheme(this);
		startService();
	}
}
