/*
 * Switches several sockets at once for deviceOperate. Every MAC in deviceMacs gets the same
 * docode, and ens identifies the phone making the change.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.AbstractJsonParamInfo;

import java.util.List;

/**
 * 设备开关请求 (deviceOperate): docode "01" switches the sockets on, "02" off; ens is the phone's id.
 * The reply is a JsonReturnInfo whose devices carry each socket's mac and deviceState.
 */
public class JsonDeviceOperateInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;

	private List<String> deviceMacs; // MAC地址
	/**
	 * Only the two codes named in the class comment appear here; this class does not reject any
	 * other value.
	 */
	private String docode; // 操作码
	private String ens; // 手机标识

	public List<String> getDeviceMacs() {
		return deviceMacs;
	}

	public void setDeviceMacs(List<String> deviceMacs) {
		this.deviceMacs = deviceMacs;
	}

	public String getDocode() {
		return docode;
	}

	public void setDocode(String docode) {
		this.docode = docode;
	}

	public String getEns() {
		return ens;
	}

	public void setEns(String ens) {
		this.ens = ens;
	}
}
