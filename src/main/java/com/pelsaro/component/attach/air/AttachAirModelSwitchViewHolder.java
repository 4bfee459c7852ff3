/*
 * Shows one equal-width button per air conditioner model in the page's pad column, all disabled at
 * first. initData enables exactly the models present in the learned key map. doValid marks one
 * model as selected and enables it, and clicking a model selects it and tells the listener.
 */
package com.pelsaro.component.attach.air;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.enums.EAAirModelEnum;
import com.pelsaro.commons.model.AirModelManager;
import com.pelsaro.component.attach.AttachControllerKeysViewHolder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The row of air conditioner models on a learned air remote: a model is enabled once a key of it
 * was learned, and choosing one shows its keys.
 */
public class AttachAirModelSwitchViewHolder {

	public interface OnModelSelectedListener {
		public void onSelected(EAAirModelEnum model, boolean isEnable);
	}

	private LinearLayout contentView;
	/**
	 * EnumMap keeps the buttons in the enum's declared order.
	 */
	private Map<EAAirModelEnum, Button> mButtons = new EnumMap<EAAirModelEnum, Button>(EAAirModelEnum.class);
	private OnModelSelectedListener listener;

	public AttachAirModelSwitchViewHolder(View parent) {
		contentView = new LinearLayout(parent.getContext());
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		AttachControllerKeysViewHolder.padsOf(parent, View.NO_ID).addView(contentView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (final EAAirModelEnum model : EAAirModelEnum.values()) {
			Button button = new Button(parent.getContext());
			button.setText(AirModelManager.loadName(parent.getContext(), model));
			button.setTextColor(AirModelManager.loadColor(parent.getContext(), model));
			button.setEnabled(false);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// doValid enables this button first, so the listener always receives true
					// here.
					doValid(model, true);
					if (listener != null) {
						listener.onSelected(model, v.isEnabled());
					}
				}
			});
			// Zero width with weight 1 gives each model an equal share of the row.
			contentView.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mButtons.put(model, button);
		}
	}

	public void setOnModelSelectedListener(OnModelSelectedListener l) {
		listener = l;
	}

	/** enables the models that have learned keys */
	public void initData(Map<EAAirModelEnum, Map<String, List<AttachControllerAirKey2ValueVO>>> key2ValueMap) {
		for (EAAirModelEnum model : mButtons.keySet()) {
			// A model missing from the map is disabled even if doValid enabled it earlier; the
			// selection is left unchanged.
			mButtons.get(model).setEnabled(key2ValueMap.containsKey(model));
		}
	}

	/** marks this model as the one shown (and enables it) */
	public void doValid(EAAirModelEnum model, boolean isSelected) {
		for (Map.Entry<EAAirModelEnum, Button> entry : mButtons.entrySet()) {
			// With isSelected false no model stays selected, yet the given model is still enabled
			// below.
			entry.getValue().setSelected(isSelected && entry.getKey() == model);
		}
		mButtons.get(model).setEnabled(true);
	}

	/** a key of this model was just learned: the model is enabled and shown */
	public void doValid(EAAirModelEnum model) {
		doValid(model, true);
	}

	public void clear() {
		// Only the map and the listener are dropped; the views stay in the layout, and doValid
		// must not be called afterwards.
		mButtons.clear();
		listener = null;
	}
}
