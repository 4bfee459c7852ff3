// Stand-in for the Baidu location SDK (a location service; not rebuilt): the client. After start() it reports
// one location to each registered listener, on the main thread. The place is a setting: the
// SharedPreferences file PREFS, keys latitude, longitude (as text), city and address; by default
// Shanghai.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	public static final String PREFS = "baidu_location_standin";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * In this stub each start() gives exactly one report, read from PREFS, because the option's
	 * scan span is ignored; the Baidu SDK instead repeats locating at spans of at least 1000 ms.
	 */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					BDLocation location = readLocation();
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation readLocation() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		double latitude = Double.parseDouble(prefs.getString("latitude", "31.2304"));
		double longitude = Double.parseDouble(prefs.getString("longitude", "121.4737"));
		boolean withAddress = "all".equals(option.addrType);
		return new BDLocation(latitude, longitude,
				withAddress ? prefs.getString("city", "Shanghai") : null,
				withAddress ? prefs.getString("address", "Shanghai, China") : null);
	}
}
