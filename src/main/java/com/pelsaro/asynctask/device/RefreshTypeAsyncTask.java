/*
 * Loads the list of device types from app resources in the background and posts it to the UI
 * handler. It sends code 1 while loading, then code 5 with the list under "msg", or code 4 with a
 * loading-error text if reading fails.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.device.DeviceTypeVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新设备类型异步线程
 * 
 */
public class RefreshTypeAsyncTask extends BaseAsyncTask{

	private int what;
	
	public RefreshTypeAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	/**
	 * Always returns false; the result reaches the screen only through the handler messages.
	 */
	@Override
	protected Boolean doInBackground(String... arg0) {
		//发送loading信息
		what = 1;
		info.clear();
		EventManager.sendMsgToHandle(m_handler , what , info);
		List<String> typeList = new ArrayList<String>();
			try{
				typeList.addAll(loadFromRes());
				what = 5;
				info.clear();
				info.put("msg", typeList);
				EventManager.sendMsgToHandle(m_handler, what, info);				
			}catch(Exception e){
				what = 4;
				info.clear();
				info.put("msg", mContext.get().getResources().getString(R.string.device_config_loading_error));
				EventManager.sendMsgToHandle(m_handler , what , info);
			}
		return false;
	}
	/**
	 * 从本地资源中加载设备类型
	 * 
	 * @return
	 */
	private List<String> loadFromRes() {
		return ResourcesUtil.loadDeviceType(mContext.get());
	}
	
	/**
	 * 从数据库中加载设备类型
	 * 
	 * @return
	 */
	private List<String> loadFromDb() {
		// Reads the type rows from the database and keeps each type name; when the controller
		// returns null, the result is an empty list.
		DeviceInfoController controller = new DeviceInfoController(mContext.get());
		List<DeviceTypeVO> typeList = controller.getDeviceTypeInfo();
		List<String> resultList = new ArrayList<String>();
		if(typeList != null){
			for(DeviceTypeVO tempVO : typeList){
				resultList.add(tempVO.getDeviceType());
			}
			return resultList;
		}
		return resultList;
	}
	
	
}
