/*
 * Maps each state to its two-digit code. isOn and isLock compare raw text, so "03" counts as both
 * on and locked, while "05", null or unknown text gives false for each.
 */
package com.velneria.vo.enums;

/**
 * The deviceState code the server reports for a socket: "01" on, "02" off, "03" on and locked,
 * "04" off and locked, "05" offline.
 */
public enum EADeviceState {
	on("01"),off("02"),onLock("03"),offLock("04"),offline("05");
	private String value;
	private EADeviceState(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
	@Override
	public String toString(){
		return value;
	}
	/**状态码是否表示开*/
	public static boolean isOn(String state){
		return on.value.equals(state)||onLock.value.equals(state);
	}
	/**状态码是否表示锁定*/
	public static boolean isLock(String state){
		return onLock.value.equals(state)||offLock.value.equals(state);
	}
}
