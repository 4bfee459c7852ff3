/*
 * Presets two check boxes from a stored function's state and, on save, reports their values
 * through IMdModeListener together with the base class flags.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.widget.CheckBox;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

/**
 * Window of the profile (mode) phone function: ring and vibrate switches, preset from the stored
 * function (its state: ring 2 plus vibrate 1). Save tells the listener the switches together with
 * auto2Gesture (go on to the gesture chooser) and fromItemClick (opened from a row of the list).
 */
public class MdPhoneModePopup extends MdPhoneBasePopup {

	public interface IMdModeListener {
		public void onSaveMode(boolean isAuto2Gesture, boolean isFromItemClick, boolean voice, boolean vibrate);
	}

	private IMdModeListener mListener;
	private CheckBox mVoice;
	private CheckBox mVibrate;

	public MdPhoneModePopup(Context context, IMdModeListener listener) {
		super(context, R.layout.mding_popup_mode);
		mListener = listener;
		mVoice = (CheckBox) mView.findViewById(R.id.mding_popup_mode_voice);
		mVibrate = (CheckBox) mView.findViewById(R.id.mding_popup_mode_vibrate);
	}

	/**
	 * The stored function the window edits; its state presets the switches.
	 */
	public void setItemId(int id) {
		MConfigInfoVO info = new MAppDataController(mContext).queryMAppConfigInfo(id);
		// For an unknown id the boxes keep their previous state, from the layout or an earlier
		// call.
		if (info != null) {
			// The mask 2 drives ring and the mask 1 drives vibrate, each on its own: state 3
			// checks both, 2 only ring, 1 only vibrate, 0 neither.
			mVoice.setChecked((info.getFunctionState() & 2) != 0);
			mVibrate.setChecked((info.getFunctionState() & 1) != 0);
		}
	}

	@Override
	protected void onSave() {
		mListener.onSaveMode(isAuto2Gesture, isFromItemClick, mVoice.isChecked(), mVibrate.isChecked());
	}
}
