/*
 * Builds an air conditioner control row in the page's pad column, all its buttons sharing one
 * click handler. Three buttons step model, wind direction and wind speed through their enums, and
 * minus and plus sit around a temperature label. refreshUI loads a template's defaults and enables
 * the three enum buttons by what the template supports, or else uses fixed defaults with
 * everything enabled. Every click changes one value, redraws the row and reports all four current
 * values to the listener.
 */
package com.pelsaro.component.attach.air;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerAirTemplateInfo;
import com.velneria.vo.enums.EAAirEnum;
import com.pelsaro.component.attach.AttachControllerKeysViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * The panel of an air remote made from a downloaded template: model, wind direction, wind speed and
 * temperature; every change sends the key of the chosen settings. What the template lacks stays
 * disabled.
 */
public class AttachAirControllerZNCenterViewHolder {

	public interface OnAirCenterClickedListener {
		public void onButtonClicked(EAAirEnum.ModelEnum model, EAAirEnum.WindEnum wind,
				EAAirEnum.WSpeedEnum windSpeed, int temperature);
	}

	/**
	 * Inclusive bounds, applied only by the minus and plus buttons.
	 */
	private static final int MIN_TEMPERATURE = 16;
	private static final int MAX_TEMPERATURE = 30;

	private LinearLayout contentView;
	private Button mModelBtn;
	private Button mWindBtn;
	private Button mSpeedBtn;
	private TextView mTemperatureTv;
	private View mMinusBtn;
	private View mPlusBtn;
	/**
	 * The template last given to refreshUI, or null when there is none.
	 */
	private AttachControllerAirTemplateInfo mAirTemp;
	private EAAirEnum.ModelEnum mModel;
	private EAAirEnum.WindEnum mWind;
	private EAAirEnum.WSpeedEnum mSpeed;
	private int mTemperature;
	private OnAirCenterClickedListener listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mModelBtn) {
				// Steps to the next constant and wraps around: with five constants, ordinal 4
				// gives (4 + 1) % 5 = 0, the first.
				mModel = EAAirEnum.ModelEnum.values()[(mModel.ordinal() + 1) % EAAirEnum.ModelEnum.values().length];
			} else if (v == mWindBtn) {
				mWind = EAAirEnum.WindEnum.values()[(mWind.ordinal() + 1) % EAAirEnum.WindEnum.values().length];
			} else if (v == mSpeedBtn) {
				mSpeed = EAAirEnum.WSpeedEnum.values()[(mSpeed.ordinal() + 1) % EAAirEnum.WSpeedEnum.values().length];
			} else if (v == mMinusBtn) {
				// At 16, 16 - 1 is clamped back to 16, yet the unchanged value is still reported
				// below.
				mTemperature = Math.max(MIN_TEMPERATURE, mTemperature - 1);
			} else if (v == mPlusBtn) {
				mTemperature = Math.min(MAX_TEMPERATURE, mTemperature + 1);
			}
			showState();
			if (listener != null) {
				listener.onButtonClicked(mModel, mWind, mSpeed, mTemperature);
			}
		}
	};

	public AttachAirControllerZNCenterViewHolder(View parent) {
		contentView = new LinearLayout(parent.getContext());
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		// NO_ID means that a new column, if one is needed, goes straight into parent.
		AttachControllerKeysViewHolder.padsOf(parent, View.NO_ID).addView(contentView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mModelBtn = addButton();
		mWindBtn = addButton();
		mSpeedBtn = addButton();
		mMinusBtn = addButton();
		((Button) mMinusBtn).setText("-");
		mTemperatureTv = new TextView(parent.getContext());
		contentView.addView(mTemperatureTv);
		mPlusBtn = addButton();
		((Button) mPlusBtn).setText("+");
		// Runs only after every view exists, since showState writes to all of them.
		refreshUI(null);
	}

	private Button addButton() {
		Button button = new Button(contentView.getContext());
		button.setOnClickListener(clickListener);
		contentView.addView(button);
		return button;
	}

	public void setOnAirCenterClickedListener(OnAirCenterClickedListener l) {
		listener = l;
	}

	public AttachControllerAirTemplateInfo getCurAirTemp() {
		return mAirTemp;
	}

	/** takes the template's defaults and enabled parts; without a template, cool / auto / low / 26 and all enabled */
	public void refreshUI(AttachControllerAirTemplateInfo airTemp) {
		mAirTemp = airTemp;
		if (airTemp == null) {
			mModel = EAAirEnum.ModelEnum.cool;
			mWind = EAAirEnum.WindEnum.auto;
			mSpeed = EAAirEnum.WSpeedEnum.low;
			mTemperature = 26;
		} else {
			mModel = airTemp.getDefaultModel();
			mWind = airTemp.getDefaultWindDir();
			mSpeed = airTemp.getDefaultWindSpeed();
			// A template's temperature is taken as given; the 16..30 bounds apply to it only at
			// the next minus or plus.
			mTemperature = airTemp.getDefaultTemperature();
		}
		// Minus and plus are never disabled here.
		mModelBtn.setEnabled(airTemp == null || airTemp.isModelEnable());
		mWindBtn.setEnabled(airTemp == null || airTemp.isWindDirEnable());
		mSpeedBtn.setEnabled(airTemp == null || airTemp.isWindSpeedEnable());
		showState();
	}

	private void showState() {
		mModelBtn.setText(mModel.toString());
		mWindBtn.setText(mWind.toString());
		mSpeedBtn.setText(mSpeed.toString());
		// For example, 26 followed by the unit string.
		mTemperatureTv.setText(mTemperature + contentView.getContext().getString(R.string.temperatureUnit));
	}
}
