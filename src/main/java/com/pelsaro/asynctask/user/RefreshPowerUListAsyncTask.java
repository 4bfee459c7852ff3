/*
 * Loads the users of a device from getDeviceUsers and prepares them for the screen. doInBackground
 * parses the reply into an array. It copies each user's remark name from the local RemarkUserVO
 * table when a row with that user name exists. It then sorts users into owner and the private
 * loaded list. onPostExecute replaces the contents of the shared users list on the screen's
 * thread, then sends code 290 with the text and the owner, or any other code with the text only.
 */
package com.pelsaro.asynctask.user;

import android.content.Context;

import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.user.JsonPowerMoveInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新设备用户列表 (getDeviceUsers): the users of a device with their roles. The owner (role "01") is
 * sent as "ret" of message 290; the other users fill the screen's list, the signed-in user first, with
 * the remark names saved on this phone. Messages: 289 loading, 290 done, 291 failed, 34 no network, 321
 * session gone.
 * execute(deviceMac, sessionId, userName of the signed-in user)
 */
public class RefreshPowerUListAsyncTask extends BaseAsyncTask {

	private List<RemarkUserVO> users;
	/**
	 * Built off the screen's thread and copied into users only on success, so a failed load leaves
	 * the shown list untouched.
	 */
	private List<RemarkUserVO> loaded = new ArrayList<RemarkUserVO>();
	/**
	 * Stays null when no user has role "01"; message 290 then carries a null ret.
	 */
	private RemarkUserVO owner;

	public RefreshPowerUListAsyncTask(Context context, BaseActivity.MessageHandler handler, List<RemarkUserVO> users) {
		super(context, handler);
		this.users = users;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(289, context.getString(R.string.users_refresh_requesting));
		deviceMac = params[0];
		sessionId = params[1];
		userName = params[2];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
			return null;
		}
		JsonPowerMoveInfo jsonInfo = new JsonPowerMoveInfo();
		jsonInfo.setSessionId(sessionId);
		jsonInfo.setDeviceMac(deviceMac);
		jsonInfo.setToUser(userName);
		try {
			ReturnObj ret = saveToServer(jsonInfo, "getDeviceUsers");
			RemarkUserVO[] all = JsonUtil.readObjectFromJson(ret.getMsg(), RemarkUserVO[].class);
			// A reply that yields no array counts as a failure and shows the local text, not the
			// server's.
			if (all == null) {
				what = 291;
				msg = context.getString(R.string.users_refresh_fail);
			} else {
				CommonDaoImpl<RemarkUserVO> dao = new CommonDaoImpl<RemarkUserVO>(context, RemarkUserVO.class);
				for (RemarkUserVO user : all) {
					RemarkUserVO saved = dao.getByColumn(new String[] { "userName" }, new String[] { user.getUserName() }, null);
					if (saved != null) {
						user.setRemarkName(saved.getRemarkName());
					}
					if ("01".equals(user.getRoleCode())) {
						owner = user;
					} else if (user.getUserName().equals(userName)) {
						// Inserting at index 0 puts the signed-in user first, whatever the
						// server's order; the role test runs first, so a signed-in owner is sent
						// as ret instead.
						loaded.add(0, user);
					} else {
						loaded.add(user);
					}
				}
				what = 290;
				msg = "";
			}
		} catch (UserOffLineException e) {
			what = 321;
			msg = e.getMessage();
		} catch (RequestFailException e) {
			what = 291;
			msg = e.getMessage();
		}
		return null;
	}

	/** the list is changed here, on the screen's thread, as the adapter shows it */
	@Override
	public void onPostExecute(Boolean result) {
		if (what == 290) {
			// clear followed by addAll keeps the same list object the adapter holds, so the
			// adapter sees the new contents.
			users.clear();
			users.addAll(loaded);
			info.clear();
			info.put("msg", msg);
			info.put("ret", owner);
			EventManager.sendMsgToHandle(m_handler, what, info);
		} else {
			sendMessageOut(what, msg);
		}
		super.onPostExecute(result);
	}
}
