/*
 * Sends the device's MAC and the session to deviceRefresh and copies the parsed reply onto the
 * shared DeviceInfoVO through updateDeviceInfo. Only after that is the device written to the local
 * store through DeviceInfoController. The handler gets the refreshing text as message 1 first,
 * then exactly one final message. The final code and text sit in the inherited what and msg,
 * preset to 5 and an empty text so that every early exit reports that the refresh failed.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.device.JsonDeviceAttachInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRefreshInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRefreshRetInfo;
import com.velneria.vo.attach.AttachDetailInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EADeviceState;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * 刷新单个设备的状态 (deviceRefresh): the socket's state, names, unread user logs and part are read
 * from the server into the device and its row. Reports 2 when refreshed, 5 when it could not be
 * (the screen keeps what it shows), 321 when the session is gone.
 */
public class RefreshDeviceAsyncTask extends BaseAsyncTask {

	/**
	 * The caller's object, changed in place, so whoever holds the same instance sees the new state
	 * without reloading.
	 */
	private DeviceInfoVO mDevice;

	public RefreshDeviceAsyncTask(Context context, BaseActivity.MessageHandler handler, DeviceInfoVO device) {
		super(context, handler);
		mDevice = device;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0]: the session id
		sessionId = params[0];
		what = 1;
		sendMessageOut(what, mContext.get().getString(R.string.m_refresh_device_list_refreshing));
		// Preset failure: a null device, no network or a reply that parses to null all end here
		// with 5 and an empty text.
		what = 5;
		msg = "";
		if (mDevice != null && NetWorkUtil.isConnectInternet(mContext.get())) {
			try {
				JsonDeviceRefreshInfo requestInfo = new JsonDeviceRefreshInfo();
				requestInfo.setSessionId(sessionId);
				requestInfo.setDeviceMac(mDevice.getDeviceMac());
				ReturnObj ret = saveToServer(requestInfo, "deviceRefresh");
				// ret.getMsg() holds the reply's JSON text; a null parse skips the update and
				// leaves what at 5.
				JsonDeviceRefreshRetInfo retInfo = JsonUtil.readObjectFromJson(ret.getMsg(), JsonDeviceRefreshRetInfo.class);
				if (retInfo != null) {
					updateDeviceInfo(retInfo);
					// The in-memory copy is updated first and then stored, so the store gets the
					// merged values.
					new DeviceInfoController(mContext.get()).updateDeviceInfo(mDevice);
					what = 2;
				}
			} catch (UserOffLineException e) {
				// Unlike 5, this carries the exception's text so the screen can say why the
				// session ended.
				what = 321;
				msg = e.getMessage();
			} catch (Exception e) {
				// a failed request (or none) leaves the device as it was
				what = 5;
			}
		}
		sendMessageOut(what, msg);
		return null;
	}

	private void updateDeviceInfo(JsonDeviceRefreshRetInfo retInfo) {
		String stateStr = retInfo.getDeviceState();
		// Any state string other than offline's value counts as online, a null state included.
		mDevice.setDeviceState(!EADeviceState.offline.getValue().equals(stateStr));
		mDevice.setTurnOn(EADeviceState.isOn(stateStr));
		mDevice.setLocked(EADeviceState.isLock(stateStr));
		// Name and remark are replaced together and only when a name is present, so a reply
		// without a name keeps the old remark even if it carries a new one.
		if (retInfo.getName() != null) {
			mDevice.setDeviceTitle(retInfo.getName());
			mDevice.setDeviceRemark(retInfo.getRemark());
		}
		mDevice.setLogCount(retInfo.getLogCount());
		if (retInfo.getRecentlyTask() != null) {
			mDevice.setRecentlyTask(retInfo.getRecentlyTask());
		}
		JsonDeviceAttachInfo attach = retInfo.getAttachment();
		List<AttachmentInfo> attachList = mDevice.getAttachmentList();
		// A reply with no part, or a part with an empty MAC, clears both the attachment and the
		// list.
		if (attach == null || TextUtils.isEmpty(attach.getMac())) {
			mDevice.setAttachment(null);
			attachList.clear();
		} else {
			mDevice.setAttachment(attach);
			// The list is rebuilt only when it is empty or its first entry's type differs.
			// Example: the list holds type A with id X and the reply has type A with MAC Y; the
			// entry with id X and its detail are kept.
			if (attachList.size() == 0 || !attach.getType().equals(attachList.get(0).getType())) {
				attachList.clear();
				// A fresh entry starts with an empty AttachDetailInfo.
				AttachmentInfo attachInfo = new AttachmentInfo();
				attachInfo.setAttachId(attach.getMac());
				attachInfo.setType(attach.getType());
				attachInfo.setDetailInfo(new AttachDetailInfo());
				attachList.add(attachInfo);
			}
		}
	}
}
