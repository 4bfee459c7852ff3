/*
 * Reuses GetVerifyTask's request flow and only points it at getForgetSecurityCode, with refusals
 * sent as 515 instead of 258.
 */
package com.pelsaro.asynctask.register;

import android.content.Context;

import com.pelsaro.base.BaseActivity;

/**
 * 获取找回密码的手机验证码 (getForgetSecurityCode): execute(mobile, comType); the server sends a code to the
 * mobile number of a registered account (ResetPwdTask then sets the new password with it).
 * Messages: 1 sending, 256 code sent, 515 refused (msg: the server's text), 34 no network.
 */
public class GetForgetVerifyTask extends GetVerifyTask {

	public GetForgetVerifyTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
		// Set after super(), so these values replace the field initializers before doInBackground
		// reads them.
		method = "getForgetSecurityCode";
		failWhat = 515;
	}
}
