/*
 * Sends the phone's position for getWeather: the city and address as text and the coordinates as
 * doubles. Unlike the other requests here, it extends BaseJsonInfo rather than
 * AbstractJsonParamInfo.
 */
package com.velneria.vo.asyncJson.device;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 天气请求 (getWeather): the phone's place as the location service found it. The reply is a
 * WeatherInfo (city, code, weather, temperature, day).
 */
public class JsonWeatherInfo extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;

	private String city; // 城市
	private String address; // 地址
	/**
	 * Primitive doubles, so a missing position reads as 0.0 latitude and 0.0 longitude.
	 */
	private double latitude; // 纬度
	private double longitude; // 经度

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
