/*
 * One callback per field of a timer side, so a receiver sees each change separately rather than a
 * whole time at once. Hours and minutes arrive as strings.
 */
package com.pelsaro.listeners;

/**
 * Told by a tab of the timer edit screen (AlarmEditOpenActivity, AlarmEditCloseActivity) when the
 * user changes the hour, the minute or whether that side of the timer is used. Hours and minutes
 * come as the dials show them ("07", "30").
 */
public interface OnAlarmEditChangedListener {

	public void onHourChanged(String hour);

	public void onMiniteChanged(String min);

	public void onEnableChanged(boolean enable);
}
