/*
 * Splits the chosen MACs into sockets switched directly over the LAN and sockets left for one
 * deviceOperate request to the server. Each device touched is stored, and the task reports one
 * message. A socket goes to the server when it is not in the list, is on another Wi-Fi, has no LAN
 * address, or gets no answer from DeviceNetworkUtil.switchDevice. The server's reply sets online,
 * on and locked per MAC, and any socket it reports offline adds the offline tip to the success
 * message.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.device.JsonDeviceOperateInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRenovateRetInfo;
import com.velneria.vo.asyncJson.device.JsonReturnInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EADeviceState;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;
import com.pelsaro.net.DeviceNetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关设备: switches one or many sockets on ("01") or off ("02"). A socket on the phone's Wi-Fi (the
 * phone's SSID is the socket's, and its LAN address is known) is told over the LAN; the others, and
 * one that does not answer there, through the server (deviceOperate). The devices of the list take
 * the new state and are stored.
 * Reports 337 when done ("ret": empty, or the offline tip when the server found a socket offline),
 * 4 when the server refused, 34 without network and 321 when the session is gone.
 */
public class OperateAsyncTask extends BaseAsyncTask {

	private List<String> mMacs;
	private List<DeviceInfoVO> mDeviceList;

	public OperateAsyncTask(Context context, BaseActivity.MessageHandler handler, List<String> macs,
			List<DeviceInfoVO> deviceList) {
		super(context, handler);
		mMacs = macs;
		mDeviceList = deviceList;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params: operation code, session id, the phone's Wi-Fi SSID, the phone's id
		String docode = params[0];
		sessionId = params[1];
		String ssid = params[2];
		phoneEns = params[3];
		Context context = mContext.get();
		DeviceInfoController devCon = new DeviceInfoController(context);
		// Any code other than "01" counts as off on the LAN path, while the server receives the
		// code itself.
		boolean isOn = "01".equals(docode);

		List<String> serverMacs = new ArrayList<String>();
		for (String mac : mMacs) {
			DeviceInfoVO device = devCon.searchDeviceInfo(mac, mDeviceList);
			// Example: socket A on the phone's Wi-Fi that answers is stored at once; socket B on
			// another Wi-Fi, or A when its switch gets no answer, goes into serverMacs.
			if (device != null && isOnSameWifi(device, ssid) && sendByLan(device, isOn)) {
				devCon.updateDeviceInfo(device);
			} else {
				serverMacs.add(mac);
			}
		}

		what = 337;
		msg = "";
		String errorInfo = "";
		// When every socket was switched over the LAN, no network check or request happens and the
		// result is 337 with an empty ret.
		if (serverMacs.size() > 0) {
			// LAN switches already stored stay in place even when the server part then ends in 34,
			// 4 or 321.
			if (!NetWorkUtil.isConnectInternet(context)) {
				what = 34;
				msg = context.getString(R.string.tip_network);
			} else {
				try {
					JsonDeviceOperateInfo requestInfo = new JsonDeviceOperateInfo();
					requestInfo.setSessionId(sessionId);
					requestInfo.setDeviceMacs(serverMacs);
					requestInfo.setDocode(docode);
					requestInfo.setEns(phoneEns);
					ReturnObj ret = saveToServer(requestInfo, "deviceOperate");
					// Only devices listed in the reply are updated; a MAC that was sent but is
					// missing from the reply keeps its old state.
					JsonReturnInfo retInfo = JsonUtil.readObjectFromJson(ret.getMsg(), JsonReturnInfo.class);
					if (retInfo != null && retInfo.getDevices() != null) {
						for (JsonDeviceRenovateRetInfo state : retInfo.getDevices()) {
							DeviceInfoVO device = devCon.searchDeviceInfo(state.getMac(), mDeviceList);
							// One offline socket is enough to set the tip, and later online ones
							// do not clear it.
							if (device != null && !updateDeviceState(device, state.getDeviceState())) {
								errorInfo = context.getString(R.string.devicelist_toast_offline);
							}
							if (device != null) {
								devCon.updateDeviceInfo(device);
							}
						}
					}
				} catch (UserOffLineException e) {
					what = 321;
					msg = e.getMessage();
				} catch (RequestFailException e) {
					what = 4;
					msg = e.getMessage();
				} catch (Exception e) {
					// no answer from the server
					what = 4;
					msg = context.getString(R.string.device_new_operate_fail);
				}
			}
		}
		// Success goes out as a map in the shared info field, cleared first so keys from an
		// earlier use do not linger.
		if (what == 337) {
			info.clear();
			info.put("ret", errorInfo);
			info.put("msg", msg);
			EventManager.sendMsgToHandle(m_handler, what, info);
		} else {
			sendMessageOut(what, msg);
		}
		return null;
	}

	/** @return whether the device is online after taking the state code */
	private boolean updateDeviceState(DeviceInfoVO device, String stateStr) {
		// Any state code other than the offline value counts as online; on and locked come from
		// EADeviceState's checks on the same code.
		boolean isOnline = !EADeviceState.offline.getValue().equals(stateStr);
		device.setDeviceState(isOnline);
		device.setTurnOn(EADeviceState.isOn(stateStr));
		device.setLocked(EADeviceState.isLock(stateStr));
		return isOnline;
	}

	private boolean isOnSameWifi(DeviceInfoVO device, String ssid) {
		// An empty phone SSID, a different saved SSID or no stored IP address all send the socket
		// to the server.
		return !TextUtils.isEmpty(ssid) && ssid.equals(device.getSsid()) && !TextUtils.isEmpty(device.getIpAddress());
	}

	/** @return whether the socket answered over the LAN; the device then takes its relay state */
	private boolean sendByLan(DeviceInfoVO device, boolean isOn) {
		Boolean relay = DeviceNetworkUtil.switchDevice(device.getIpAddress(), device.getDeviceMac(), phoneEns, isOn);
		// A null from switchDevice means no answer; the device is then left unchanged and is not
		// stored on this path.
		if (relay == null) {
			return false;
		}
		device.setTurnOn(relay.booleanValue());
		return true;
	}
}
