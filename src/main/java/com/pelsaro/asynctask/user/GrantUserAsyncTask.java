/*
 * Grants a role on a device through grantUser and merges the user returned by the server into the
 * screen's list. doInBackground presets the outcome to code 34, so the outcome stays 34 only when
 * there is no network. It then parses the reply into granted and stores the result in what and
 * msg. onPostExecute updates the list on the screen's thread and sends the single result message.
 */
package com.pelsaro.asynctask.user;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.user.JsonUserGrantInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * 授权用户 (grantUser): the owner gives a user (user name or phone number) a role on a device. On
 * success the reply holds the granted user, who is put into the users list when the caller gave one.
 * The caller shows its progress (message 1) itself. Messages: 5 granted, 4 refused (the server's text), 34 no network, 321 session gone.
 * execute(deviceMac, toUser, sessionId, roleCode)
 */
public class GrantUserAsyncTask extends BaseAsyncTask {

	private List<RemarkUserVO> users;
	private RemarkUserVO granted;

	public GrantUserAsyncTask(Context context, BaseActivity.MessageHandler handler, List<RemarkUserVO> users) {
		super(context, handler);
		this.users = users;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		deviceMac = params[0];
		userName = params[1];
		sessionId = params[2];
		// Preset here so the no-network case needs no branch of its own; every later path
		// overwrites both values.
		what = 34;
		msg = context.getString(R.string.tip_network);
		if (NetWorkUtil.isConnectInternet(context)) {
			JsonUserGrantInfo jsonInfo = new JsonUserGrantInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);
			jsonInfo.setToUser(userName);
			jsonInfo.setRoleCode(params[3]);
			try {
				ReturnObj ret = saveToServer(jsonInfo, "grantUser");
				// The reply's msg carries the granted user as JSON; if the parse yields null, the
				// list is left unchanged while code 5 is still reported.
				granted = JsonUtil.readObjectFromJson(ret.getMsg(), RemarkUserVO.class);
				what = 5;
				msg = context.getString(R.string.users_grant_succ);
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 4;
				msg = e.getMessage();
			}
		}
		return null;
	}

	/** the list is changed here, on the screen's thread, as the adapter shows it */
	@Override
	public void onPostExecute(Boolean result) {
		if (what == 5 && users != null && granted != null) {
			// Worked case: with users [a, b, c] and granted b, the old b is removed at index 1.
			// The new object, given the old remark name, is inserted there, keeping b's place. A
			// user not yet listed is appended at index size().
			int index = users.size();
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUserName().equals(granted.getUserName())) {
					index = i;
					granted.setRemarkName(users.remove(i).getRemarkName());
					break;
				}
			}
			users.add(index, granted);
		}
		sendMessageOut(what, msg);
		super.onPostExecute(result);
	}
}
