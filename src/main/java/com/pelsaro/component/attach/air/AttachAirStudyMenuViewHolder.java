/*
 * Holds the study window's air menu. Taps step the model, temperature and wind values kept here,
 * and the power, save and cancel buttons report to one listener, with save passing the three
 * chosen values. Every tap redraws the labels.
 */
package com.pelsaro.component.attach.air;

import android.view.View;
import android.widget.TextView;

import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;
import com.pelsaro.commons.model.AirModelManager;
import com.pelsaro.easmartpower.R;

/**
 * The part of the study window that says what an air conditioner key just learned does: the power
 * key, or a model, temperature and wind.
 */
public class AttachAirStudyMenuViewHolder {

	public interface OnAirSavedListener {
		public void onPowerClicked();

		public void onModelAndTemp(EAAirModelEnum model, int temperature, EAAirWindEnum wind);

		public void onCancel();
	}

	private static final int MIN_TEMPERATURE = 16;
	private static final int MAX_TEMPERATURE = 30;

	private View contentView;
	private TextView mModelTv;
	private TextView mTemperatureTv;
	private TextView mWindTv;
	/**
	 * These starting choices carry over between uses, because nothing here resets them.
	 */
	private EAAirModelEnum mModel = EAAirModelEnum.cool;
	private int mTemperature = 26;
	private EAAirWindEnum mWind = EAAirWindEnum.low;
	private OnAirSavedListener listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ir_air_menu_model) {
				// Steps to the next model; the last one wraps to the first.
				mModel = EAAirModelEnum.values()[(mModel.ordinal() + 1) % EAAirModelEnum.values().length];
			} else if (id == R.id.ir_air_menu_tempMinus) {
				mTemperature = Math.max(MIN_TEMPERATURE, mTemperature - 1);
			} else if (id == R.id.ir_air_menu_tempPlus) {
				mTemperature = Math.min(MAX_TEMPERATURE, mTemperature + 1);
			} else if (id == R.id.ir_air_menu_wind) {
				mWind = EAAirWindEnum.values()[(mWind.ordinal() + 1) % EAAirWindEnum.values().length];
			} else if (listener != null) {
				if (id == R.id.ir_air_menu_power) {
					listener.onPowerClicked();
				} else if (id == R.id.ir_air_menu_save) {
					listener.onModelAndTemp(mModel, mTemperature, mWind);
				} else {
					// Cancel is the only other id given this handler below.
					listener.onCancel();
				}
			}
			refresh();
		}
	};

	public AttachAirStudyMenuViewHolder(View root) {
		contentView = root.findViewById(R.id.ir_air_menu_content);
		mModelTv = (TextView) contentView.findViewById(R.id.ir_air_menu_model);
		mTemperatureTv = (TextView) contentView.findViewById(R.id.ir_air_menu_temperature);
		mWindTv = (TextView) contentView.findViewById(R.id.ir_air_menu_wind);
		// Each id must exist in the menu layout, or setting its listener fails.
		int[] ids = { R.id.ir_air_menu_model, R.id.ir_air_menu_tempMinus, R.id.ir_air_menu_tempPlus,
				R.id.ir_air_menu_wind, R.id.ir_air_menu_power, R.id.ir_air_menu_save, R.id.ir_air_menu_cancel };
		for (int id : ids) {
			contentView.findViewById(id).setOnClickListener(clickListener);
		}
		// Shows the starting choices at once.
		refresh();
	}

	public View getContentView() {
		return contentView;
	}

	public void setOnAirSavedListener(OnAirSavedListener l) {
		listener = l;
	}

	private void refresh() {
		mModelTv.setText(AirModelManager.loadName(contentView.getContext(), mModel));
		mModelTv.setTextColor(AirModelManager.loadColor(contentView.getContext(), mModel));
		// For example, 26 followed by the unit string.
		mTemperatureTv.setText(mTemperature + contentView.getContext().getString(R.string.temperatureUnit));
		// The wind names array is indexed by ordinal, so it must hold a name for every wind
		// constant, in the same order.
		mWindTv.setText(contentView.getResources().getStringArray(R.array.ir_air_wind_names)[mWind.ordinal()]);
	}
}
