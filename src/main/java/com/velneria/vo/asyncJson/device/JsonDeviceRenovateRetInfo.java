/*
 * Represents one socket in the device list that renovate returns, and through
 * JsonDeviceRefreshRetInfo also in deviceRefresh replies. Besides the socket's own details it
 * nests two summaries. appendix is the attached part with its push window, and recentlyTask is the
 * latest timer, whose getDisplayTiming turns the on and off times into a short label.
 * JsonReturnInfo lists these entries.
 */
package com.velneria.vo.asyncJson.device;

import java.io.Serializable;

/**
 * 设备列表中的一个设备 (renovate); isTop is 1 for a device kept on top.
 */
public class JsonDeviceRenovateRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mac; // MAC地址
	private String remark; // 备注
	private String deviceType; // 类型
	private String name; // 名称
	/**
	 * Kept as the raw state string from the server; this class does not map it to on or off.
	 */
	private String deviceState; // 设备状态
	private String place; // 位置
	private String floor; // 楼层
	/**
	 * A primitive int, so a missing value reads as 0 and is never null.
	 */
	private int isTop; // 是否置顶
	private String role; // 权限
	private JsonDeviceAttachRetInfo appendix; // 配件
	/**
	 * Null when no timer is sent; even when it is present, getDisplayTiming can return an empty
	 * label.
	 */
	private JsonDeviceTaskRetInfo recentlyTask; // 最近的定时

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(String deviceState) {
		this.deviceState = deviceState;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public JsonDeviceAttachRetInfo getAppendix() {
		return appendix;
	}

	public void setAppendix(JsonDeviceAttachRetInfo appendix) {
		this.appendix = appendix;
	}

	public JsonDeviceTaskRetInfo getRecentlyTask() {
		return recentlyTask;
	}

	public void setRecentlyTask(JsonDeviceTaskRetInfo recentlyTask) {
		this.recentlyTask = recentlyTask;
	}
}
