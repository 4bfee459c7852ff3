/*
 * Reads and writes three values in the app's default SharedPreferences: a verifying flag, a click
 * count and an isMohe flag. Each setter uses commit, which writes synchronously on the calling
 * thread. Each getter returns false or 0 for a key never set.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPre {

	
	public static void setVerifing(Context context, boolean b){
		// TimeCounter reads this flag on every tick. Setting it to false stops a running countdown
		// at its next tick.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("verifing", b).commit();
	}
	public static boolean getVerifing(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("verifing", false);
	}
	
	public static void setClcikCount(Context context, int clickcount){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("clickcount", clickcount).commit();
	}
	public static int getClcikCount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("clickcount", 0);
	}
	
	/**
	 * 读取 isMohe 标志，默认 false
	 */
	public static boolean getMohe(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMohe", false);
	}
	
	/**
	 * 保存 isMohe 标志
	 */
	public static void setMohe(Context context, boolean isMohe){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isMohe", isMohe).commit();
	}
}
