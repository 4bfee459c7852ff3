/*
 * Deletes the selected devices, first on the server and then in local storage, and reports the
 * outcome to the handler. doInBackground sends a progress message (what 1), then filterDevices
 * collects into serverMacs the MACs of selected devices whose role code is not "03". If any were
 * collected and the device is online, doDeleteToServer sends them; an offline user, a failed
 * request or no network ends the task with an error code. Otherwise each selected device is
 * deleted locally, removed from the shared list, and its config record is dropped, and the task
 * ends with what 5.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.dao.device.impl.DeviceDaoImpl;
import com.velneria.vo.asyncJson.device.JsonDeleteDeviceInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.devicelist.DeviceListController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteDeviceAsyncTask extends BaseAsyncTask {

	private List<DeviceInfoVO> curDeviceList;

	private List<DeviceTreeSortInfo> mSortList;

	private List<DeviceInfoVO> curSelectedDevices;

	/**
	 * Filled only by filterDevices; if it stays empty, no server request is made.
	 */
	private List<String> serverMacs = new ArrayList<String>();

	private Map<EAFloorEnum, List<DeviceInfoVO>> mDeviceMap;

	public DeleteDeviceAsyncTask(Context context, BaseActivity.MessageHandler m_handler, List<DeviceInfoVO> deviceList,
			List<DeviceTreeSortInfo> sortList, List<DeviceInfoVO> selectedDevices) {
		super(context, m_handler);
		this.m_handler = m_handler;
		this.curDeviceList = deviceList;
		this.curSelectedDevices = selectedDevices;
		this.mSortList = sortList;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Needs at least one parameter, the session id sent with the server request.
		String sessionId = params[0];
		what = 1;
		msg = "";
		sendMessageOut(what, msg);
		filterDevices();
		boolean isSucc = true;
		// When every selected device has role code "03", the network step is skipped and local
		// deletion goes ahead with isSucc still true.
		if (serverMacs.size() > 0) {
			boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
			if (isConnected) {
				try {
					doDeleteToServer(sessionId);
					isSucc = true;
				} catch (UserOffLineException e) {
					// Error codes seen by the handler are 321 for an offline user, 4 for a failed
					// request and 34 for no network.
					what = 321;
					msg = e.getMessage();
					isSucc = false;
				} catch (RequestFailException e) {
					// A failed server request keeps the devices, here as on the server.
					what = 4;
					msg = e.getMessage();
					isSucc = false;
				}
			} else {
				what = 34;
				msg = mContext.get().getResources().getString(R.string.tip_network);
				isSucc = false;
			}
		}

		if (isSucc) {
			DeviceListController devCon = new DeviceListController(mContext.get());
			DeviceDaoImpl dao = new DeviceDaoImpl(mContext.get());
			for (DeviceInfoVO device : curSelectedDevices) {
				devCon.deleteDeviceInfo(dao, device);
				// curDeviceList and mSortList are the caller's own lists, changed in place, so the
				// caller sees the removal and the new order.
				curDeviceList.remove(device);
				// The sort list is rebuilt from the remaining devices after each removal, using
				// the user name of the device just deleted.
				mSortList.clear();
				mSortList.addAll(devCon.sortDeviceList(curDeviceList, device.getUserName()));

				// 同时删除该设备对应的配置记录
				MAppDataController ctr = new MAppDataController(mContext.get());
				MConfigInfoVO vo = ctr.queryMDeviceConfigInfo(device.getUserName(), 1, device.getDeviceMac());
				if (vo != null) {
					ctr.deleteAppInfo(vo);
				}
			}
			what = 5;
			msg = mContext.get().getResources().getString(R.string.power_delete_succ);
		}
		// Sends one final message: either what 5 with the success text, or the error code and
		// message set above.
		sendMessageOut(what, msg);
		return null;
	}

	/**
	 * 发送到服务器进行删除动作
	 */
	private boolean doDeleteToServer(String sessionId) throws UserOffLineException, RequestFailException {
		JsonDeleteDeviceInfo info = new JsonDeleteDeviceInfo();
		info.setSessionId(sessionId);
		info.setDeviceMacs(serverMacs);
		// The MACs are sent together in one "removeMacs" request rather than one request per
		// device.
		ReturnObj result = saveToServer(info, "removeMacs");
		return result.isSucc();
	}

	/**
	 * 过滤保存设备Mac
	 */
	private void filterDevices() {
		for (DeviceInfoVO device : curSelectedDevices) {
			// A null role code does not equal "03", so that device's MAC is still sent to the
			// server.
			if (!"03".equals(device.getRoleCode())) {
				serverMacs.add(device.getDeviceMac());
			}
		}
	}
}
