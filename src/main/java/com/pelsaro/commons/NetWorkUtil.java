/*
 * Answers network questions for the app: whether any network or Wi-Fi in particular is connected,
 * the current Wi-Fi name, and the Wi-Fi gateway address as dotted text. Each call asks the system
 * services anew, so results hold only at the moment of the call. A missing system service counts
 * as not connected or as no value.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具 (ConnectivityManager / WifiManager)
 */
public class NetWorkUtil {

	/** @return whether any network is connected */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same answer as isConnectInternet: any connected network counts.
	 */
	public static boolean isConnect(Context context) {
		return isConnectInternet(context);
	}

	/** @return whether the phone is connected to a Wi-Fi network */
	public static boolean isConnectWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same answer as isConnectWifi.
	 */
	public static boolean checkWifiState(Context context) {
		return isConnectWifi(context);
	}

	/** @return the SSID of the connected Wi-Fi without quotes, "" when there is none */
	public static String getWifiSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// The system reports UNKNOWN_SSID when the name cannot be read, and that case is handled
		// the same way as no connection.
		if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			return "";
		}
		// Android wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home. The length check
		// keeps a lone quote character from being cut to a reversed range.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** @return the gateway (router) address of the Wi-Fi network, e.g. "192.168.1.1" */
	public static String getIPAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		int ip = dhcp == null ? 0 : dhcp.gateway;
		// Masking with 0xFF after each shift keeps every part in 0..255, even though >> copies the
		// sign bit.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
