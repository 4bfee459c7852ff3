/*
 * Sends only the mobile number to the server method named by the method field and reports the
 * outcome. Subclasses change method and failWhat to reuse this flow. Each result is sent directly
 * with its own true or false, rather than through the inherited what and msg.
 */
package com.pelsaro.asynctask.register;

import android.content.Context;

import com.velneria.vo.asyncJson.user.JsonAbtainSecurityCodeInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 获取注册的手机验证码 (getSecurityCode): execute(mobile, comType, mobileOS); the server sends a code to the
 * mobile number, which must not be registered yet.
 * Messages: 1 sending, 256 code sent, 258 refused (msg: the server's text), 34 no network.
 */
public class GetVerifyTask extends BaseAsyncTask {

	/** the server method and the message of a refusal */
	protected String method = "getSecurityCode";
	/**
	 * Set to another code by a subclass such as GetForgetVerifyTask.
	 */
	protected int failWhat = 258;

	public GetVerifyTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(1, context.getString(R.string.account_code_sending));
		if (!NetWorkUtil.isConnectInternet(context)) {
			sendMessageOut(34, context.getString(R.string.tip_network));
			return false;
		}
		JsonAbtainSecurityCodeInfo info = new JsonAbtainSecurityCodeInfo();
		// Only params[0] goes into the request, as the new mobile.
		info.setNewMobile(params[0]);
		try {
			saveToServer(info, method);
		} catch (UserOffLineException e) {
			// A lost session is sent as a refusal with the exception's text, not as 321.
			sendMessageOut(failWhat, e.getMessage());
			return false;
		} catch (RequestFailException e) {
			sendMessageOut(failWhat, e.getMessage());
			return false;
		}
		// Reached only when saveToServer returned without an exception.
		sendMessageOut(256, context.getString(R.string.account_code_sent));
		return true;
	}
}
