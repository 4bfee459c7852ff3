/*
 * Loads the list of device locations from app resources in the background and posts it to the UI
 * handler. A loading message with code 1 goes first. Then the list is sent under the "msg" key
 * with code 2307, or code 4 is sent with a loading-error text if reading fails.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.device.DevicePositionVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新所在地异步线程
 * 
 */
public class RefreshPositionAsyncTask extends BaseAsyncTask {
	private int what;
	private List<String> positionList;
	
	public RefreshPositionAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	/**
	 * The loading message is posted twice with an empty map before the list is read; the method
	 * always returns false.
	 */
	@Override
	protected Boolean doInBackground(String... arg0) {
		what = 1;
		info.clear();
		EventManager.sendMsgToHandle(m_handler , what , info);
		try{
			what =1;
			info.clear();
			EventManager.sendMsgToHandle(m_handler , what , info);
			positionList = new ArrayList<String>();
			positionList.addAll(loadfromres());
			what = 2307;
			info.put("msg", positionList);
			EventManager.sendMsgToHandle(m_handler , what , info);
			
		}catch(Exception e){
			what = 4;
			info.clear();
			info.put("msg", mContext.get().getResources().getString(R.string.device_config_loading_error));
			EventManager.sendMsgToHandle(m_handler , what , info);
		}
		return false;
	}
	
	/**
	 * 从本地资源中加载所在地
	 * 
	 * @return
	 */
	public List<String> loadfromres() {
		return ResourcesUtil.loadDevicePosition(mContext.get());
	}
	
	/**
	 * 从数据库中加载所在地
	 * 
	 * @return
	 */
	public List<String> loadfromdb() {
		// Builds the same kind of string list from the location rows in the database; a null
		// result from the controller yields an empty list.
		DeviceInfoController controller = new DeviceInfoController(
				mContext.get());
		List<DevicePositionVO> ptList = controller.getDevicePositionInfo();
		List<String> resultList = new ArrayList<String>();
		if (ptList != null) {
			for (DevicePositionVO tempVo : ptList) {
				resultList.add(tempVo.getDevicePosition());
			}
			return resultList;
		}
		return resultList;
	}
	
}
