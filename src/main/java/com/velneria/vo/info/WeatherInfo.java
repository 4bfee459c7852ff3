/*
 * A plain carrier filled through setters. code, weather and temperature all stay text, with
 * temperature left unparsed, and nothing here checks that weather matches code.
 */
package com.velneria.vo.info;

import java.io.Serializable;

/**
 * The weather at the phone's place: city, weather code (see EnumWeather), its text, the
 * temperature text and whether it is day time.
 */
public class WeatherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private String code;
	private String weather;
	private String temperature;
	/**
	 * day defaults to false, so an object whose setDay was never called reports night.
	 */
	private boolean day;

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public boolean isDay() {
		return day;
	}
	public void setDay(boolean day) {
		this.day = day;
	}
}
