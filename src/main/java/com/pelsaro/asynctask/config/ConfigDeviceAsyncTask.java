/*
 * Runs the last part of socket provisioning on a background thread. It opens the announcement
 * socket and receives UDP packets until one yields a MAC, binds that MAC to the user on the
 * server, refreshes the device list and reports the socket. The caller's device and sort lists are
 * shared and filled in place by the refresh. mIsCancel and mHasUdpInfo are volatile because
 * another thread writes the first and reads the second while the loop runs.
 */
package com.pelsaro.asynctask.config;

import android.content.Context;
import android.os.AsyncTask;

import com.velneria.vo.asyncJson.config.JsonDeviceBindInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.info.EAWifiInfo;
import com.velneria.vo.json.udp.UDPReturnInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.asynctask.device.RefreshDeviceListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;
import com.pelsaro.net.DeviceNetworkUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 配置设备异步线程: after the Wi-Fi settings went out, listens for the announcement of the newly
 * provisioned socket (UDPReturnInfo at DeviceNetworkUtil.ANNOUNCE_PORT), binds it to the user on the
 * server (bindDevice) and refreshes the device list in place. Messages: 54 listening, 65 found
 * ("msg" the text, "ret" the MAC), 68 the socket never reached the server (tries used up), 53 failed
 * with "msg", 4 a passing error, 67 ended without a socket. params: user name, phone id, session id.
 */
public class ConfigDeviceAsyncTask extends BaseAsyncTask {

	/** the longest it listens when nobody cancels it */
	private static final int LISTEN_TIME = 90 * 1000;
	/**
	 * Each receive waits at most 500 ms, which is how often the loop rechecks cancel and the
	 * deadline.
	 */
	private static final int RECEIVE_TIME = 500;
	/** binding attempts while the server does not know the socket online */
	private static final int MAX_BIND_TRIES = 10;
	/**
	 * Seconds the device-list refresh may take before the socket counts as not found.
	 */
	private static final int REFRESH_TIME = 30;
	/** bindDevice: the socket has not reported itself online */
	private static final String CODE_NOT_ONLINE = "9965";

	/**
	 * Outcomes of bind: bound, retry on a later announcement, or stop binding.
	 */
	private static final int BIND_OK = 0;
	private static final int BIND_WAIT = 1;
	private static final int BIND_END = 2;

	private final List<DeviceInfoVO> mDeviceList;
	private final List<DeviceTreeSortInfo> mSortList;
	private final EAWifiInfo mWifiInfo;
	/** keep the Wi-Fi password for the next configuration (CheckWifiStateTask) */
	private final boolean mIsSavePwd;
	private final UserVO mUser;

	private volatile boolean mIsCancel;
	private volatile boolean mHasUdpInfo;

	public ConfigDeviceAsyncTask(Context context, BaseActivity.MessageHandler handler, List<DeviceInfoVO> deviceList,
			List<DeviceTreeSortInfo> sortList, EAWifiInfo wifiInfo, boolean isSavePwd, UserVO user) {
		super(context, handler);
		mDeviceList = deviceList;
		mSortList = sortList;
		mWifiInfo = wifiInfo;
		mIsSavePwd = isSavePwd;
		mUser = user;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Stored in fields of the base task, from which bind builds its request.
		userName = params[0];
		phoneEns = params[1];
		sessionId = params[2];
		boolean isFound = false;
		DatagramSocket socket = null;
		try {
			// An IOException from opening or receiving ends in 53 and then 67, since nothing was
			// found; the socket is closed either way.
			socket = DeviceNetworkUtil.openAnnounceSocket();
			sendMessageOut(54, "");
			isFound = listen(socket);
		} catch (IOException e) {
			sendMessageOut(53, ResourcesUtil.getString(mContext.get(), R.string.config_fail));
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		if (!isFound) {
			sendMessageOut(67, "");
		}
		return isFound;
	}

	private boolean listen(DatagramSocket socket) throws IOException {
		byte[] buf = new byte[2048];
		int tries = 0;
		boolean isBinding = true;
		long end = System.currentTimeMillis() + LISTEN_TIME;
		while (!mIsCancel && System.currentTimeMillis() < end) {
			UDPReturnInfo udpInfo = DeviceNetworkUtil.getUDPReturnInfo(DeviceNetworkUtil.receiveText(socket, buf,
					RECEIVE_TIME));
			// Once binding has stopped, the loop keeps receiving and discarding packets until
			// cancel or the deadline, and then the task reports 67.
			if (udpInfo == null || !isBinding) {
				continue;
			}
			// Set on the first parsed announcement and never cleared, so hasUdpInfo stays true
			// even when binding later fails.
			mHasUdpInfo = true;
			int result = bind(udpInfo.getMac());
			// A cancel that arrives during the bind request wins over its result.
			if (mIsCancel) {
				break;
			}
			if (result == BIND_OK) {
				DeviceInfoVO device = refreshDeviceList(udpInfo);
				if (device != null) {
					found(device);
					return true;
				}
				sendMessageOut(53, ResourcesUtil.getString(mContext.get(), R.string.devicelist_toast_refreshFail));
				// The server bound the socket but the refreshed list lacks it, so binding stops
				// rather than binding again.
				isBinding = false;
			} else if (result == BIND_END) {
				isBinding = false;
			} else if (++tries >= MAX_BIND_TRIES) {
				sendMessageOut(68, ResourcesUtil.getString(mContext.get(), R.string.config_limit_tip));
				isBinding = false;
			}
		}
		return false;
	}

	/** binds the socket to the user */
	private int bind(String mac) {
		JsonDeviceBindInfo param = new JsonDeviceBindInfo();
		param.setSessionId(sessionId);
		param.setDeviceMac(mac);
		param.setEns(phoneEns);
		try {
			saveToServer(param, "bindDevice");
			return BIND_OK;
		} catch (UserOffLineException e) {
			sendMessageOut(53, e.getMessage());
			return BIND_END;
		} catch (RequestFailException e) {
			// The not-online code is no error here: the next announcement retries without any
			// message.
			if (CODE_NOT_ONLINE.equals(e.getMessage())) {
				return BIND_WAIT;
			}
			sendMessageOut(53, e.getMessage());
			return BIND_END;
		} catch (RuntimeException e) {
			// no answer from the server
			sendMessageOut(4, ResourcesUtil.getString(mContext.get(), R.string.common_network_coninternetfail));
			// A network failure shows a passing message 4 and is retried like a not-online answer.
			return BIND_WAIT;
		}
	}

	/** renovate into the caller's lists; @return the bound socket in the list, null when absent */
	private DeviceInfoVO refreshDeviceList(UDPReturnInfo udpInfo) {
		Context context = mContext.get();
		RefreshDeviceListAsyncTask task = new RefreshDeviceListAsyncTask(context, null, mDeviceList, mUser, mSortList);
		try {
			// The refresh runs on the thread pool while this thread blocks on it for up to 30 s;
			// on the default serial executor it could not start while this task still held that
			// executor. A timeout, interruption or failure returns null.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NetWorkUtil.getWifiSSID(context)).get(REFRESH_TIME,
					TimeUnit.SECONDS);
		} catch (Exception e) {
			return null;
		}
		DeviceInfoController controller = new DeviceInfoController(context);
		DeviceInfoVO device = controller.searchDeviceInfo(udpInfo.getMac(), mDeviceList);
		if (device != null) {
			// The announced LAN address and the configured SSID are stored, and OperateAsyncTask
			// later uses both to switch the socket over the LAN.
			device.setIpAddress(udpInfo.getIp());
			device.setSsid(mWifiInfo.getSsid());
			controller.updateDeviceInfo(device);
		}
		return device;
	}

	private void found(DeviceInfoVO device) {
		Context context = mContext.get();
		// The password is saved only after a socket was found, and only when the application is
		// EAApplication, which supplies the config folder.
		if (mIsSavePwd && context.getApplicationContext() instanceof EAApplication) {
			CheckWifiStateTask.savePassword(((EAApplication) context.getApplicationContext()).getConfigDir(), mWifiInfo);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("msg", ResourcesUtil.getString(context, R.string.config_find_device) + device.getDeviceMac());
		data.put("ret", device.getDeviceMac());
		// 65 goes out through EventManager as a map rather than through sendMessageOut, since it
		// carries both the text and the MAC.
		EventManager.sendMsgToHandle(m_handler, 65, data);
	}

	/**
	 * Stops listening; without a socket found it then sends 67 (also when it had not started yet, so
	 * the AsyncTask itself is not cancelled).
	 */
	public void cancelMe(boolean isCancel) {
		mIsCancel = isCancel;
	}

	/** @return whether a socket announced itself on the LAN (it then could not reach the server) */
	public boolean hasUdpInfo() {
		return mHasUdpInfo;
	}
}
