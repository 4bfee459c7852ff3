/*
 * Decides whether the phone and a device are on the same Wi-Fi network by comparing SSID strings.
 * Both overloads return true only when both SSIDs are non-empty and exactly equal, case included.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.NetWorkUtil;

public class SelectDevice {

	private Context context;
	private EAApplication eaApp;
	private String localssid;
	private String ssid;
	
	public SelectDevice(Context context,EAApplication eaApp) {
		this.context = context;
		this.eaApp = eaApp;
		
	}
	
	public boolean selectDevice(String localssid,DeviceInfoVO device) {
		// Overwrites the ssid field left by any earlier call of either overload.
		ssid = device.getSsid();
		if (!TextUtils.isEmpty(localssid) && !TextUtils.isEmpty(ssid) && localssid.equals(ssid)){
			return true;
		}
		return false;
	}
	
	
	public boolean selectDevice(){
		// Reads the phone's current SSID and the app's current device SSID. eaApp must already
		// hold a current device, because its SSID is read without a null check.
		localssid = NetWorkUtil.getWifiSSID(context);
		ssid = eaApp.getCurDeviceInfo().getSsid();
		if (!TextUtils.isEmpty(localssid) && !TextUtils.isEmpty(ssid) && localssid.equals(ssid)){
			return true;
		}
		return false;
	}
	
}
