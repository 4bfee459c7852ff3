/*
 * Single callback that hands over the location found for looking up the weather.
 */
package com.pelsaro.listeners;

import com.baidu.location.BDLocation;

/**
 * 天气位置变化监听: told the location found for the weather.
 */
public interface OnWeatherChangeListener {
	public void onWeatherLocationChanged(BDLocation location);
}
