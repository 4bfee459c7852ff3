/*
 * Carries the editable properties of one socket for deviceSetting. The MAC selects the socket, and
 * name, remark, type, place and floor are the new values. Every field is a string, none is checked
 * here, and any field left unset stays null.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 设备信息修改请求 (deviceSetting).
 */
public class JsonDeviceEditInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private String deviceMac; // MAC地址
	private String name; // 名称
	private String remark; // 备注
	private String type; // 类型
	private String place; // 位置
	private String floor; // 楼层

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
}
