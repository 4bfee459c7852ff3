/*
 * Resets a password off the screen's thread by posting a JsonResetPwdInfo as resetPassword. Which
 * of the two flows runs is chosen from params[1] alone. A non-empty code sends the code and the
 * MD5 of the new password. An empty or null one sends only the user name and language. The success
 * text differs by flow, and failures reach the handler as code 34 or 515.
 */
package com.pelsaro.asynctask.register;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.asyncJson.account.JsonResetPwdInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.MD5Util;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;

/**
 * 重设密码 (resetPassword): execute(userName, verCode, newPassword). With a verCode (the code sent to the mobile
 * number) the new password is set; without one only the address is sent and the server mails the account a new
 * password. isChinese: the server's message is in Chinese.
 * Messages: 1 sending, 513 done, 515 refused (msg: the server's text), 34 no network.
 */
public class ResetPwdTask extends BaseAsyncTask {

	/**
	 * Defaults to false, so the request asks for English unless setIsChinese(true) is called
	 * before execute.
	 */
	private boolean isChinese;

	public ResetPwdTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	/**
	 * Returns the task itself so the call can be chained, as in new ResetPwdTask(c,
	 * h).setIsChinese(x).execute(...).
	 */
	public ResetPwdTask setIsChinese(boolean isChinese) {
		this.isChinese = isChinese;
		return this;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(1, context.getString(R.string.account_reset_sending));
		if (!NetWorkUtil.isConnectInternet(context)) {
			sendMessageOut(34, context.getString(R.string.tip_network));
			return false;
		}
		String userName = params[0];
		// TextUtils.isEmpty treats null and an empty text alike; when byCode is false, params[2]
		// is never read, so the caller may pass anything there.
		boolean byCode = !TextUtils.isEmpty(params[1]);
		JsonResetPwdInfo info = new JsonResetPwdInfo();
		info.setUsername(userName);
		info.setLanguage(isChinese ? "zh" : "en");
		if (byCode) {
			info.setVerCode(params[1]);
			info.setPasswd(MD5Util.encrypt(params[2]));
		}
		ReturnObj result = saveToServer(info, "resetPassword");
		if (result == null) {
			sendMessageOut(34, context.getString(R.string.tip_network));
			return false;
		}
		if (!result.isSucc()) {
			String text = result.getMsg();
			sendMessageOut(515, TextUtils.isEmpty(text) ? context.getString(R.string.account_reset_fail) : text);
			return false;
		}
		sendMessageOut(513, byCode ? context.getString(R.string.account_reset_succ)
				: context.getString(R.string.account_reset_mail_sent, userName));
		return true;
	}
}
