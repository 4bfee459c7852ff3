// Stand-in for the provisioning library's Wi-Fi helper (not rebuilt): answers from Android's own ConnectivityManager
// and WifiManager.
package com.pelsaro.easylink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class EasyLinkWifiManager {

	private final Context context;

	public EasyLinkWifiManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** the Wi-Fi's gateway address, e.g. "192.168.1.1" ("0.0.0.0" when unknown) */
	public String getGatewayIpAddress() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		int ip = dhcp == null ? 0 : dhcp.gateway;
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
