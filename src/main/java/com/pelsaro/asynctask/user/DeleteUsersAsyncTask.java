/*
 * Removes several users of a device in one removeUsers request, with the work split across
 * threads. onPreExecute turns the selected row positions into user objects. doInBackground sends
 * their user names and leaves the outcome in what and msg. onPostExecute removes those same
 * objects from the shared users list only on code 306, then reports. The list passed in belongs to
 * the screen and is changed in place.
 */
package com.pelsaro.asynctask.user;

import android.content.Context;

import com.velneria.vo.json.right.JsonDeleteUserInfo;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除设备用户 (removeUsers): the owner removes the selected users (row positions as strings) from the
 * device; on success they leave the users list. Messages: 305 sending, 306 done, 307 failed, 34 no
 * network, 321 session gone.
 * execute(deviceMac, sessionId)
 */
public class DeleteUsersAsyncTask extends BaseAsyncTask {

	/**
	 * The screen's own list, shared with its adapter; this task changes it only in onPostExecute.
	 */
	private List<RemarkUserVO> users;
	private List<String> selectedIndexList;
	/**
	 * Holds objects rather than positions, so removeAll in onPostExecute removes exactly the users
	 * whose names were sent.
	 */
	private List<RemarkUserVO> deleted = new ArrayList<RemarkUserVO>();

	public DeleteUsersAsyncTask(Context context, BaseActivity.MessageHandler handler, List<RemarkUserVO> users,
			List<String> selectedIndexList) {
		super(context, handler);
		this.users = users;
		this.selectedIndexList = selectedIndexList;
	}

	/** the positions are read on the screen's thread, before anything changes them */
	@Override
	protected void onPreExecute() {
		for (String index : selectedIndexList) {
			// Each entry must parse as an int inside the list's range; for example "2" picks the
			// third user of the list.
			deleted.add(users.get(Integer.parseInt(index)));
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(305, context.getString(R.string.users_delete_requesting));
		deviceMac = params[0];
		sessionId = params[1];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
		} else {
			JsonDeleteUserInfo jsonInfo = new JsonDeleteUserInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);
			for (RemarkUserVO user : deleted) {
				jsonInfo.getToUserList().add(user.getUserName());
			}
			try {
				saveToServer(jsonInfo, "removeUsers");
				what = 306;
				msg = context.getString(R.string.power_delete_succ);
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

	/** the list is changed here, on the screen's thread, as the adapter shows it */
	@Override
	public void onPostExecute(Boolean result) {
		if (what == 306) {
			users.removeAll(deleted);
		}
		sendMessageOut(what, msg);
		super.onPostExecute(result);
	}
}
