/*
 * Sends the user name, the MD5 of the password, the ens value and OS code "02" to userLogin. A
 * parsed reply goes to saveUser before message 129 is sent. userName, phoneEns and sessionId are
 * inherited fields that this task fills. saveUser reads the first two, so it must run after
 * doInBackground has set them.
 */
package com.pelsaro.asynctask.login;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.user.JsonLoginInfo_v;
import com.velneria.vo.asyncJson.user.JsonLoginRetInfo_v;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.MD5Util;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.controller.user.UserController;
import com.pelsaro.easmartpower.R;

/**
 * 用户登录 (userLogin): execute(userName, password, ens, languageType).
 * On success the user becomes the application's current user (also kept in the store and by
 * BaseAsyncTask for re-logins) and the session is stored with the login info.
 * Messages: 1 logging in, 129 success (msg: JsonLoginRetInfo_v), 130 failure (msg: text).
 */
public class LoginAsyncTask extends BaseAsyncTask {

	public LoginAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		// Sent before any check, so the progress text shows even when the network test fails.
		sendMessageOut(1, context.getString(R.string.core_login_logging));
		userName = params[0];
		String pwd = params[1];
		phoneEns = params[2];
		if (!NetWorkUtil.isConnectInternet(context)) {
			sendMessageOut(130, context.getString(R.string.tip_network));
			return false;
		}
		JsonLoginInfo_v requestInfo = new JsonLoginInfo_v();
		requestInfo.setUsername(userName);
		// The password is hashed only for the request; saveUser keeps pwd as it was typed.
		requestInfo.setPasswd(MD5Util.encrypt(pwd));
		requestInfo.setEns(phoneEns);
		requestInfo.setMobileOS("02");
		ReturnObj result = saveToServer(requestInfo, "userLogin");
		// A null result, one not marked successful, or one whose message parses to null all end in
		// message 130.
		JsonLoginRetInfo_v retInfo = result != null && result.isSucc()
				? JsonUtil.readObjectFromJson(result.getMsg(), JsonLoginRetInfo_v.class) : null;
		if (retInfo == null) {
			sendMessageOut(130, context.getString(R.string.core_login_fail));
			return false;
		}
		saveUser(context, retInfo, pwd);
		sendMessageOut(129, retInfo);
		return true;
	}

	private void saveUser(Context context, JsonLoginRetInfo_v retInfo, String pwd) {
		sessionId = retInfo.getSessionId();
		UserVO user = new UserVO();
		// a reply without a session is a visitor's
		user.setUserName(TextUtils.isEmpty(sessionId) ? RoleEnum.visitor.getValue() : userName);
		user.setRoleCode(TextUtils.isEmpty(sessionId) ? RoleEnum.visitor : RoleEnum.register);
		user.setPassword(pwd);
		user.setEns(phoneEns);
		user.setSessionId(sessionId);
		user.setPhoneNumber(retInfo.getMobile());
		user.setTitle(retInfo.getTitle());
		user.setSex(retInfo.getSex());
		// Binding is true only for the exact string "1"; null or any other value gives false.
		user.setBinding("1".equals(retInfo.getIsBinding()));

		PreferenceUtil util = new PreferenceUtil(context);
		// The stored login info is read and only its session is replaced, so its other saved
		// fields are kept.
		UserLoginPreferencesInfo loginInfo = util.getLoginInfo();
		loginInfo.setSessionId(sessionId);
		util.save(loginInfo);

		UserController controller = new UserController(context);
		try {
			// Looked up by the final user name, so every visitor login reuses the same stored row.
			if (controller.getUserInfo(user.getUserName()) == null) {
				controller.insertUserInfo(user);
			} else {
				controller.updateUser(user);
			}
		} catch (Exception e) {
			// the user is still signed in; only the stored copy is missing
		}
		// These run even when the store step failed, so the session is usable for this run either
		// way.
		BaseAsyncTask.initUserInfo(user);
		((EAApplication) context.getApplicationContext()).setCurUser(user);
	}
}
