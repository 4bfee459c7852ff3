/*
 * Transfer object, built on AbstractJsonInfo, carrying a list of per-device string maps and a
 * current-time string. The "deviceMac" and "taskCount" constants are static, so they are no part
 * of an instance's serialized state.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonInfo;

import java.util.List;
import java.util.Map;

public class JsonDeviceRenovateInfo extends AbstractJsonInfo {
	private static final long serialVersionUID = 1L;
	private List<Map<String, String>> deviceMes;
	private String currentTime;
	public static final String DEVICEMAC_NAME = "deviceMac";
	public static final String TASKCOUNT_NAME = "taskCount";

	public List<Map<String, String>> getDeviceMes() {
		return deviceMes;
	}

	public void setDeviceMes(List<Map<String, String>> deviceMes) {
		this.deviceMes = deviceMes;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

}
