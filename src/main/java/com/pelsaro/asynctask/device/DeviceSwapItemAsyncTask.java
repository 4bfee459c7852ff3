/*
 * Saves a user's device list through DeviceListController.saveListInfo in the background. The list
 * is saved in whatever order it holds when the task runs. This class sends no handler message of
 * its own.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.devicelist.DeviceListController;

import java.util.List;

public class DeviceSwapItemAsyncTask extends BaseAsyncTask {
	private List<DeviceInfoVO> mDeviceList;
	private int mFrom;
	private int mTo;
	private String mUserName;

	public DeviceSwapItemAsyncTask(List<DeviceInfoVO> deviceList, Context context, BaseActivity.MessageHandler m_handler,
			String userName, int from, int to) {
		super(context, m_handler);
		this.mFrom = from;
		this.mTo = to;
		this.mUserName = userName;
		this.mDeviceList = deviceList;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		DeviceListController deviceListController = new DeviceListController(mContext.get());
		// The list is passed by reference, so any changes the caller makes before the task runs
		// are saved.
		deviceListController.saveListInfo(mDeviceList, mUserName);
		return null;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Adds nothing, so the base class decides what happens after the save.
		super.onPostExecute(result);
	}
}
