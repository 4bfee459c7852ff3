/*
 * Sends one applyAdmin request off the screen's thread and always ends with exactly one result
 * message. The outcome is kept in the inherited fields what and msg. what starts at 4 and changes
 * only to 321 when the session is gone. No network, success and a refused request therefore share
 * code 4 and differ only in their text.
 */
package com.pelsaro.asynctask.user;

import android.content.Context;

import com.velneria.vo.asyncJson.user.JsonPowerMoveInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 申请管理员权限 (applyAdmin): asks the owner of a device for its admin right for the signed-in
 * user. Request {sessionId, deviceMac, toUser (the applying user)}. Messages: 1 sending, 4 done
 * (success or failure text), 321 session gone.
 * execute(sessionId, deviceMac, userName)
 */
public class ApplyAdminAsyncTask extends BaseAsyncTask {

	public ApplyAdminAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(1, context.getString(R.string.core_apply_admin_sending));
		sessionId = params[0];
		deviceMac = params[1];
		userName = params[2];
		what = 4;
		if (!NetWorkUtil.isConnectInternet(context)) {
			msg = context.getString(R.string.tip_network);
		} else {
			JsonPowerMoveInfo info = new JsonPowerMoveInfo();
			info.setSessionId(sessionId);
			info.setDeviceMac(deviceMac);
			info.setToUser(userName);
			try {
				saveToServer(info, "applyAdmin");
				msg = context.getString(R.string.core_apply_admin_succ);
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				msg = context.getString(R.string.core_apply_admin_fail);
			}
		}
		sendMessageOut(what, msg);
		// The Boolean result is always null; callers learn the outcome only from the handler
		// messages.
		return null;
	}
}
