/*
 * Pairs a device MAC string with a target user string as a JSON parameter object extending
 * AbstractJsonParamInfo; setters store values unchanged.
 */
package com.velneria.vo.asyncJson.user;

import com.velneria.vo.json.AbstractJsonParamInfo;

public class JsonPowerMoveInfo extends AbstractJsonParamInfo {

	private static final long serialVersionUID = 1L;
	private String deviceMac;
	private String toUser;
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getToUser() {
		return toUser;
	}
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}
	
}
