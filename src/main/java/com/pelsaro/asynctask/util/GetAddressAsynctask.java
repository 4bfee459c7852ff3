/*
 * Turns a location from the Baidu location service into place and weather data. doInBackground
 * sends the location's city, address and coordinates as getWeather. When the reply succeeds and
 * parses, it reports a WeatherInfo with code 2321. setLocationInfo must be called before execute;
 * otherwise the task returns false without any request.
 */
package com.pelsaro.asynctask.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.device.JsonWeatherInfo;
import com.velneria.vo.info.WeatherInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;

/**
 * 获取地址与天气 (getWeather): the server tells the place and weather of the location found by the
 * location service; a WeatherInfo is reported with 2321. Nothing is reported when there is no
 * location, no network or no answer.
 */
public class GetAddressAsynctask extends BaseAsyncTask {

	private BDLocation mLocation;

	public GetAddressAsynctask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	public void setLocationInfo(BDLocation location) {
		mLocation = location;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (mLocation == null || !NetWorkUtil.isConnectInternet(mContext.get())) {
			return false;
		}
		JsonWeatherInfo requestInfo = new JsonWeatherInfo();
		requestInfo.setCity(mLocation.getCity());
		requestInfo.setAddress(mLocation.getAddrStr());
		requestInfo.setLatitude(mLocation.getLatitude());
		requestInfo.setLongitude(mLocation.getLongitude());
		ReturnObj ret = saveToServer(requestInfo, "getWeather");
		// A missing reply and a refused one are handled alike: the task ends silently with false.
		if (ret == null || !ret.isSucc()) {
			return false;
		}
		WeatherInfo weatherInfo = JsonUtil.readObjectFromJson(ret.getMsg(), WeatherInfo.class);
		if (weatherInfo == null) {
			return false;
		}
		what = 2321;
		// Sends the WeatherInfo object itself as the payload, not a text as the other tasks do.
		sendMessageOut(what, weatherInfo);
		return true;
	}
}
