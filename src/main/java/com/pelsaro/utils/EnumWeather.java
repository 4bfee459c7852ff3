/*
 * Maps a weather code string and a day/night flag to the drawable resource id of the matching
 * weather icon. Each constant holds its code, flag and image id. valueofCode scans the constants
 * in declaration order and returns the image of the first one whose code and flag both match. If
 * none matches, it returns the clear-day icon.
 */
package com.pelsaro.utils;

import com.pelsaro.easmartpower.R;

/**
 * Each weather code from "0" to "32" appears twice, once with day true (icon suffix 1) and once
 * with day false (icon suffix 2). Each (code, day) pair must stay unique, because valueofCode
 * returns the first match.
 */
public enum EnumWeather {

	/**
	 * Day constants are declared first. When valueofCode looks up a night code, it meets the day
	 * constant with the same code first, rejects it on the flag, and keeps scanning.
	 */
	CLEAR("0", true, R.drawable.v12_weather_clear1),
	CLOUDY("1", true, R.drawable.v12_weather_cloudy1),
	OVERCAST("2", true, R.drawable.v12_weather_overcast1),
	SHOWERS("3", true, R.drawable.v12_weather_showers1),
	TSHOWERS("4", true, R.drawable.v12_weather_tshowers1),
	TSHOWERS_AND_HAIL("5", true, R.drawable.v12_weather_tshowers_and_hail1),
	RAIN_AND_SNOW("6", true, R.drawable.v12_weather_rain_and_snow1),
	LIGHTRAIN("7", true, R.drawable.v12_weather_lightrain1),
	MODERATERAIN("8", true, R.drawable.v12_weather_moderaterain1),
	BIGRAIN("9", true, R.drawable.v12_weather_bigrain1),
	HEAVYRAIN("10", true, R.drawable.v12_weather_heavyrain1),
	VERYHEAVYRAIN("11", true, R.drawable.v12_weather_veryheavyrain1),
	SUPERHEAVYRAIN("12", true, R.drawable.v12_weather_superheavyrain1),
	SNOWSHOWER("13", true, R.drawable.v12_weather_snowshower1),
	LIGHTSNOW("14", true, R.drawable.v12_weather_lightsnow1),
	MODERATESNOW("15", true, R.drawable.v12_weather_moderatesnow1),
	BIGSNOW("16", true, R.drawable.v12_weather_bigsnow1),
	HEAVYSNOW("17", true, R.drawable.v12_weather_heavysnow1),
	SMOKE("18", true, R.drawable.v12_weather_smoke1),
	FREEZINGRAIN("19", true, R.drawable.v12_weather_freezingrain1),
	SANDSTORM("20", true, R.drawable.v12_weather_sandstorm1),
	LIGHTTOMODERATERAIN("21", true, R.drawable.v12_weather_lighttomoderaterain1),
	MODERATETOBIGRAIN("22", true, R.drawable.v12_weather_moderatetobigrain1),
	BIGTOHEAVYRAIN("23", true, R.drawable.v12_weather_bigtoheavyrain1),
	HEAVYTOVERYHEAVYRAIN("24", true, R.drawable.v12_weather_heavytoveryheayrain1),
	VERYHEAVYTOSUPERHEAVYRAIN("25", true, R.drawable.v12_weather_veryheavytosuperheavyrain1),
	LIGHTTOMODERATESNOW("26", true, R.drawable.v12_weather_lighttomoderatesnow1),
	MODERATETOBIGSNOW("27", true, R.drawable.v12_weather_moderatetobigsnow1),
	BIGTOHEAVYSNOW("28", true, R.drawable.v12_weather_bigtoheavysnow1),
	DUST("29", true, R.drawable.v12_weather_dust1),
	BLOWINGSAND("30", true, R.drawable.v12_weather_blowingsand1),
	STRONGSANDSTORM("31", true, R.drawable.v12_weather_strongsandstorm1),
	HAZE("32", true, R.drawable.v12_weather_haze1),
	/**
	 * Night constants reuse the day codes, so only the day flag tells them apart.
	 */
	NIGHT_CLEAR("0", false, R.drawable.v12_weather_clear2),
	/**
	 * Night entries follow the same code order as the day block, so the same code sits 33
	 * positions later in values().
	 */
	NIGHT_CLOUDY("1", false, R.drawable.v12_weather_cloudy2),
	NIGHT_OVERCAST("2", false, R.drawable.v12_weather_overcast2),
	NIGHT_SHOWERS("3", false, R.drawable.v12_weather_showers2),
	NIGHT_TSHOWERS("4", false, R.drawable.v12_weather_tshowers2),
	NIGHT_TSHOWERS_AND_HAIL("5", false, R.drawable.v12_weather_tshowers_and_hail2),
	NIGHT_RAIN_AND_SNOW("6", false, R.drawable.v12_weather_rain_and_snow2),
	NIGHT_LIGHTRAIN("7", false, R.drawable.v12_weather_lightrain2),
	NIGHT_MODERATERAIN("8", false, R.drawable.v12_weather_moderaterain2),
	NIGHT_BIGRAIN("9", false, R.drawable.v12_weather_bigrain2),
	NIGHT_HEAVYRAIN("10", false, R.drawable.v12_weather_heavyrain2),
	NIGHT_VERYHEAVYRAIN("11", false, R.drawable.v12_weather_veryheavyrain2),
	NIGHT_SUPERHEAVYRAIN("12", false, R.drawable.v12_weather_superheavyrain2),
	NIGHT_SNOWSHOWER("13", false, R.drawable.v12_weather_snowshower2),
	NIGHT_LIGHTSNOW("14", false, R.drawable.v12_weather_lightsnow2),
	NIGHT_MODERATESNOW("15", false, R.drawable.v12_weather_moderatesnow2),
	NIGHT_BIGSNOW("16", false, R.drawable.v12_weather_bigsnow2),
	NIGHT_HEAVYSNOW("17", false, R.drawable.v12_weather_heavysnow2),
	NIGHT_SMOKE("18", false, R.drawable.v12_weather_smoke2),
	NIGHT_FREEZINGRAIN("19", false, R.drawable.v12_weather_freezingrain2),
	NIGHT_SANDSTORM("20", false, R.drawable.v12_weather_sandstorm2),
	NIGHT_LIGHTTOMODERATERAIN("21", false, R.drawable.v12_weather_lighttomoderaterain2),
	NIGHT_MODERATETOBIGRAIN("22", false, R.drawable.v12_weather_moderatetobigrain2),
	NIGHT_BIGTOHEAVYRAIN("23", false, R.drawable.v12_weather_bigtoheavyrain2),
	NIGHT_HEAVYTOVERYHEAVYRAIN("24", false, R.drawable.v12_weather_heavytoveryheayrain2),
	NIGHT_VERYHEAVYTOSUPERHEAVYRAIN("25", false, R.drawable.v12_weather_veryheavytosuperheavyrain2),
	NIGHT_LIGHTTOMODERATESNOW("26", false, R.drawable.v12_weather_lighttomoderatesnow2),
	NIGHT_MODERATETOBIGSNOW("27", false, R.drawable.v12_weather_moderatetobigsnow2),
	NIGHT_BIGTOHEAVYSNOW("28", false, R.drawable.v12_weather_bigtoheavysnow2),
	NIGHT_DUST("29", false, R.drawable.v12_weather_dust2),
	NIGHT_BLOWINGSAND("30", false, R.drawable.v12_weather_blowingsand2),
	NIGHT_STRONGSANDSTORM("31", false, R.drawable.v12_weather_strongsandstorm2),
	NIGHT_HAZE("32", false, R.drawable.v12_weather_haze2);

	/**
	 * A drawable resource id from the generated R class, returned unchanged by getImg and
	 * valueofCode.
	 */
	private int img;
	/**
	 * Compared against the caller's flag in valueofCode. Together with code it picks exactly one
	 * constant.
	 */
	private boolean day;
	/**
	 * Matched with String.equals, so a lookup must pass the exact decimal text: "9" matches, but
	 * "09" or " 9" does not and ends at the fallback.
	 */
	private String code;
	
	EnumWeather(String code, boolean day, int img) {
		this.img = img;
		this.day = day;
		this.code = code;
	}

	public boolean isDay() {
		return day;
	}

	public int getImg() {
		return img;
	}
	
	public String getCode() {
		return code;
	}

	/**
	 * 根据天气代码和是否是白天，输出相应天气图片
	 * @param code 天气代码
	 * @param day 是否白天
	 * @return 天气图片ID，如未找到则输出晴天图标
	 */
	public static int valueofCode(String code, boolean day) {
		// values() returns a fresh array of all 66 constants in declaration order, so each call is
		// a linear scan of at most 66 entries.
		for (EnumWeather info : values()) {
			// A null code or an unknown one such as "33" never equals a stored code. Such a lookup
			// passes every constant and returns the fallback.
			if (info.getCode().equals(code)){
				// The ! binds before ^, so this holds exactly when the constant's flag equals
				// day. For example, code "9" with day false skips BIGRAIN and returns
				// NIGHT_BIGRAIN's image.
				if (!info.isDay() ^ day){
					return info.getImg();
				}
			}
		}
		// The fallback is always the day icon, even when day is false.
		return CLEAR.getImg();
	}
}
