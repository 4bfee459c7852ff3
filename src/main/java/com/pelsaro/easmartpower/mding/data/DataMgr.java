/*
 * Process-wide mutable switches read and written through static access; both start switched on.
 */
package com.pelsaro.easmartpower.mding.data;

/**
 * 定制功能的开关: swith_bt[0] the tip sound, swith_bt[1] the vibration on a gesture (SoundCtrl).
 */
public class DataMgr {

	public static boolean[] swith_bt = { true, true };
}
