/*
 * Runs one account registration off the screen's thread. It reports progress and checks the
 * network. Then it fills a JsonRegistInfo from the positional arguments and posts it as
 * userRegister through saveToServer. Each outcome reaches the handler as one message code with a
 * text. The Boolean result is true only when the server answers with success.
 */
package com.pelsaro.asynctask.register;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.asyncJson.account.JsonRegistInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.MD5Util;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;

/**
 * 用户注册 (userRegister): execute(userName, verCode, password, nickname, -, mobileOS, ens, -, -); the values
 * marked - are not sent. isMobile: the user name is a mobile number and verCode the code sent to it (an e-mail
 * registration sends no code).
 * Messages: 1 registering, 257 registered, 258 refused (msg: the server's text), 34 no network.
 */
public class RegistTask extends BaseAsyncTask {

	/**
	 * Set once by the constructor; when false, the code in params[1] is left out of the request.
	 */
	private boolean isMobile;

	public RegistTask(Context context, BaseActivity.MessageHandler handler, boolean isMobile) {
		super(context, handler);
		this.isMobile = isMobile;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(1, context.getString(R.string.account_registering));
		if (!NetWorkUtil.isConnectInternet(context)) {
			sendMessageOut(34, context.getString(R.string.tip_network));
			return false;
		}
		JsonRegistInfo info = new JsonRegistInfo();
		info.setUsername(params[0]);
		if (isMobile) {
			info.setVerCode(params[1]);
		}
		// Only the MD5 digest made by MD5Util is put into the request, never the password as
		// typed.
		info.setPasswd(MD5Util.encrypt(params[2]));
		info.setTitle(params[3]);
		info.setMobileOS(params[5]);
		info.setEns(params[6]);
		ReturnObj result = saveToServer(info, "userRegister");
		// A null reply is treated like a lost connection, so the user sees the same code 34 and
		// text as when there is no network at all.
		if (result == null) {
			sendMessageOut(34, context.getString(R.string.tip_network));
			return false;
		}
		if (!result.isSucc()) {
			String text = result.getMsg();
			sendMessageOut(258, TextUtils.isEmpty(text) ? context.getString(R.string.account_register_fail) : text);
			return false;
		}
		sendMessageOut(257, context.getString(R.string.account_register_succ));
		return true;
	}
}
