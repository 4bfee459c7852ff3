/*
 * Binds the four weather views, either from a device_weather_content already in the screen's
 * layout or from device_weather_cp inflated next to the list. updateUI copies a WeatherInfo into
 * them and maps its code and day flag to a picture through EnumWeather.
 */
package com.pelsaro.component.weather;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.info.WeatherInfo;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.EnumWeather;

/**
 * 天气栏 of the device list: the place, the weather's picture and text and the temperature. Its view
 * (device_weather_content) is put above the list's place (device_tree_list_content) when the
 * screen's layout has none.
 */
public class WeatherViewHolder extends BaseViewHolder {

	private TextView localTxt;
	private ImageView weatherImg;
	private TextView weatherTxt;
	private TextView temperatureTxt;

	public WeatherViewHolder(Activity activity) {
		contentView = (ViewGroup) activity.findViewById(R.id.device_weather_content);
		// When the layout lacks the weather view, device_tree_list_content must exist, because its
		// parent receives the inflated view.
		if (contentView == null) {
			View listContent = activity.findViewById(R.id.device_tree_list_content);
			ViewGroup parent = (ViewGroup) listContent.getParent();
			contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.device_weather_cp, parent, false);
			// Inserting at the list's own index pushes the list one place down, so the weather
			// view sits right before it in the same parent.
			parent.addView(contentView, parent.indexOfChild(listContent));
		}
		localTxt = (TextView) contentView.findViewById(R.id.device_weather_local);
		weatherImg = (ImageView) contentView.findViewById(R.id.device_weather_img);
		weatherTxt = (TextView) contentView.findViewById(R.id.device_weather_text);
		temperatureTxt = (TextView) contentView.findViewById(R.id.device_weather_temperature);
	}

	public TextView getLocalTxt() {
		return localTxt;
	}

	/** Hides the weather (it is shown in the Chinese locale only). */
	public void setContentVisibility() {
		// Only hides; no method here shows the view again.
		contentView.setVisibility(View.GONE);
	}

	public void updateUI(WeatherInfo weatherInfo) {
		// A null info leaves every view as it was.
		if (weatherInfo == null) {
			return;
		}
		// A null city keeps the place text shown before, while the picture, weather text and
		// temperature are always replaced.
		if (weatherInfo.getCity() != null) {
			localTxt.setText(weatherInfo.getCity());
		}
		weatherImg.setImageResource(EnumWeather.valueofCode(weatherInfo.getCode(), weatherInfo.isDay()));
		weatherTxt.setText(weatherInfo.getWeather());
		temperatureTxt.setText(weatherInfo.getTemperature());
	}
}
