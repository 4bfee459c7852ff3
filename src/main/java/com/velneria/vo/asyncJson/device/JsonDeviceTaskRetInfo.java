/*
 * Adds a display label for a timer's on and off times to JsonDeviceTaskInfo.
 */
package com.velneria.vo.asyncJson.device;

/**
 * 设备最近的定时, as the device list shows it.
 */
public class JsonDeviceTaskRetInfo extends JsonDeviceTaskInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * The hour and minute of each enabled side, on before off: "08:00-20:00", or one of them.
	 */
	public String getDisplayTiming() {
		String on = isTurnOnEnable() ? toHourMinute(getTurnOnTime()) : "";
		String off = isTurnOffEnable() ? toHourMinute(getTurnOffTime()) : "";
		// The dash appears only when both sides are non-empty. An enabled side whose time is null
		// adds nothing, so the label looks the same as when that side is disabled.
		if (on.length() > 0 && off.length() > 0) {
			return on + "-" + off;
		}
		return on + off;
	}

	/** "yyyy-MM-dd HH:mm:ss" gives "HH:mm"; a shorter value is shown as it is. */
	private static String toHourMinute(String time) {
		if (time == null) {
			return "";
		}
		// For "yyyy-MM-dd 08:00:00", characters 11 to 15 are "08:00". A 10-character value is
		// returned whole, because the length check keeps substring in range.
		return time.length() >= 16 ? time.substring(11, 16) : time;
	}
}
