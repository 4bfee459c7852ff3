/*
 * Hands ownership of a device to another user through powerMove. The request runs in
 * doInBackground and leaves its outcome in what and msg. onPostExecute runs on the screen's
 * thread. Only after code 308 does it mark the local DeviceInfoVO with role "02", so the local
 * object agrees with the server before the screen reloads. It then sends the one result message.
 */
package com.pelsaro.asynctask.user;

import android.content.Context;

import com.velneria.vo.asyncJson.user.JsonPowerMoveInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * 转移管理员 (powerMove): the owner hands the device over to one of its users and becomes an admin
 * ("02") of it. Messages: 305 sending, 308 done (the screen reloads), 307 failed, 34 no network, 321
 * session gone.
 * execute(sessionId, toUser, deviceMac)
 */
public class PowerMoveAsyncTask extends BaseAsyncTask {

	/**
	 * The caller's device object, changed in place. After a successful move its role is "02", so a
	 * check for owner role "01" on it, as validCurDeviceRight does, then fails.
	 */
	private DeviceInfoVO deviceInfo;

	public PowerMoveAsyncTask(Context context, BaseActivity.MessageHandler handler, DeviceInfoVO deviceInfo,
			List<RemarkUserVO> users) {
		super(context, handler);
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(305, context.getString(R.string.users_move_requesting));
		sessionId = params[0];
		userName = params[1];
		deviceMac = params[2];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
		} else {
			JsonPowerMoveInfo jsonInfo = new JsonPowerMoveInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);
			// toUser is the user who receives the device, taken from params[1].
			jsonInfo.setToUser(userName);
			try {
				saveToServer(jsonInfo, "powerMove");
				what = 308;
				msg = context.getString(R.string.users_move_succ);
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 307;
				msg = e.getMessage();
			}
		}
		return null;
	}

	/** the device's role changes on the screen's thread, before the screen reloads */
	@Override
	public void onPostExecute(Boolean result) {
		if (what == 308) {
			deviceInfo.setRoleCode("02");
		}
		sendMessageOut(what, msg);
		super.onPostExecute(result);
	}
}
