/*
 * Presets an up or down radio choice from a stored function's state and, on save, reports through
 * IMdVolumeListener whether up is checked, together with the base class flags.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.widget.RadioButton;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

/**
 * Window of the volume phone function: up or down, preset from the stored function (its state: 1
 * up, 0 down). Save tells the listener the choice together with auto2Gesture (go on to the gesture
 * chooser) and fromItemClick (opened from a row of the list).
 */
public class MdPhoneVolumePopup extends MdPhoneBasePopup {

	public interface IMdVolumeListener {
		public void onVolumeChange(boolean isAuto2Gesture, boolean isFromItemClick, boolean volumeUp);
	}

	private IMdVolumeListener mListener;
	private RadioButton mUp;
	private RadioButton mDown;

	public MdPhoneVolumePopup(Context context, IMdVolumeListener listener) {
		super(context, R.layout.mding_popup_volume);
		mListener = listener;
		mUp = (RadioButton) mView.findViewById(R.id.mding_popup_volume_up);
		mDown = (RadioButton) mView.findViewById(R.id.mding_popup_volume_down);
	}

	/**
	 * The stored function the window edits; its state presets the choice.
	 */
	public void setItemId(int id) {
		MConfigInfoVO info = new MAppDataController(mContext).queryMAppConfigInfo(id);
		// For an unknown id neither button is changed.
		if (info != null) {
			// Only state 1 selects up; every other value, for example 0 or 2, selects down, so
			// exactly one button ends up checked.
			mUp.setChecked(info.getFunctionState() == 1);
			mDown.setChecked(info.getFunctionState() != 1);
		}
	}

	@Override
	protected void onSave() {
		// Only the up button is read, so if neither button is checked the window reports down.
		mListener.onVolumeChange(isAuto2Gesture, isFromItemClick, mUp.isChecked());
	}
}
