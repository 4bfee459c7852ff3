/*
 * Saves a user's edits to one device. The edited values are sent to the server, and only on
 * success are they copied onto the current device, stored locally, and the grouped list rebuilt if
 * the floor changed. curDevice is the object updated and destInfo holds the edits; the sort list
 * and device list belong to the caller and are changed in place.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.asyncJson.device.JsonDeviceEditInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.controller.devicelist.DeviceListController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * 编辑并保存设备位置信息
 * 
 */
public class UpdateDeviceInfoAsyncTask extends BaseAsyncTask {

	/**
	 * A direct context reference; the methods here use it as is rather than through get().
	 */
	Context mContext;
	private DeviceInfoVO curDeviceInfo;
	private DeviceInfoVO editDeviceInfo;
	private List<DeviceInfoVO> curDeviceList;
	private List<DeviceTreeSortInfo> mSortList;

	public UpdateDeviceInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,
			DeviceInfoVO curDevice, DeviceInfoVO destInfo,
			List<DeviceTreeSortInfo> sortList, List<DeviceInfoVO> deviceList) {
		super(context, handler);
		mContext = context;
		curDeviceInfo = curDevice;
		editDeviceInfo = destInfo;
		curDeviceList = deviceList;
		mSortList = sortList;
	}

	/**
	 * 后台执行，编辑并保存设备信息
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		what = 1;
		info.clear();
		EventManager.sendMsgToHandle(m_handler, what, info);
		// 上传网络信息
		boolean isSuccess = false;
		// what stays 34 when offline or when the server reports failure without throwing; success
		// sets 5, an offline user 321, and a failed request 4.
		what = 34;
		deviceMac = curDeviceInfo.getDeviceMac();
		// params[0] must be the session id.
		sessionId = params[0];
		boolean isConnected = NetWorkUtil.isConnectInternet(mContext);

		if (isConnected) {
			String remark, type, title, place, floor;
			JsonDeviceEditInfo deviceInfo = new JsonDeviceEditInfo();
			remark = editDeviceInfo.getDeviceRemark();
			type = editDeviceInfo.getDeviceType();
			title = editDeviceInfo.getDeviceTitle();
			place = editDeviceInfo.getDeivcePosition();
			floor = editDeviceInfo.getDeviceFloor();
			deviceInfo.setDeviceMac(deviceMac);
			deviceInfo.setName(title);
			deviceInfo.setSessionId(sessionId);
			deviceInfo.setRemark(remark);
			deviceInfo.setType(type);
			deviceInfo.setPlace(place);
			deviceInfo.setFloor(floor);

			try {
				ReturnObj ret = saveToServer(deviceInfo,
						"deviceSetting");
				if (ret.isSucc()) {
					// 服务器成功后，更新db的信息
					String oldFloor = curDeviceInfo.getFloor();
					curDeviceInfo.setDeviceTitle(title);
					curDeviceInfo.setDeviceRemark(remark);
					curDeviceInfo.setDeviceType(type);
					// The image path is copied locally only; it is not part of the request.
					curDeviceInfo.setImgPath(editDeviceInfo.getImgPath());
					curDeviceInfo.setDeivcePosition(place);
					curDeviceInfo.setDeviceFloor(floor);
					curDeviceInfo.setPlace(place);
					curDeviceInfo.setFloor(floor);
					updateToDb();
					// The message is "update" when a floor change rebuilt a non-empty sort list;
					// otherwise it is empty.
					String isNeedUpdate = updateFloorInfo(oldFloor);
					what = 5;
					msg = isNeedUpdate;
				}
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 4;
				msg = e.getMessage();
			}
		} else {
			msg = mContext.getResources().getString(R.string.tip_network);
		}
		sendMessageOut(what, msg);

		return isSuccess;
	}

	/**
	 * 更新楼层信息
	 */
	private String updateFloorInfo(String floor) {
		// Compares the new floor with the previous one: "1" becoming "2" rebuilds mSortList from
		// curDeviceList, while an unchanged floor returns "" and leaves the lists alone. The
		// current floor must be non-null here.
		String ret = "";
		if (!curDeviceInfo.getFloor().equals(floor)) {
			DeviceListController listController = new DeviceListController(
					mContext);
			mSortList.clear();
			mSortList.addAll(listController.sortDeviceList(curDeviceList, ret));
			if (mSortList.size() > 0) {
				ret = "update";
			}
		}
		return ret;
	}

	/**
	 * 将修改后的设备信息存入本地数据库
	 */
	private boolean updateToDb() {
		DeviceInfoController devCon = new DeviceInfoController(mContext);
		return devCon.insertOrUpdateDeviceInfo(curDeviceInfo);
	}
}
