package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

/**
 * Window of the profile (mode) phone function: ring and vibrate switches, preset from the stored
 * function (its state: ring 2 plus vibrate 1). Save tells the listener the switches together with
 * auto2Gesture (go on to the gesture chooser) and fromItemClick (opened from a row of the list).
 */
public class MdPhoneModePopup extends PopupWindow implements View.OnClickListener {

	public interface IMdModeListener {
		public void onSaveMode(boolean isAuto2Gesture, boolean isFromItemClick, boolean voice, boolean vibrate);
	}

	private Context mContext;
	private IMdModeListener mListener;
	private CheckBox mVoice;
	private CheckBox mVibrate;
	private boolean isAuto2Gesture;
	private boolean isFromItemClick;

	public MdPhoneModePopup(Context context, IMdModeListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.mding_popup_mode, null);
		mVoice = (CheckBox) view.findViewById(R.id.mding_popup_mode_voice);
		mVibrate = (CheckBox) view.findViewById(R.id.mding_popup_mode_vibrate);
		view.findViewById(R.id.mding_popup_save).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * The stored function the window edits; its state presets the switches.
	 */
	public void setItemId(int id) {
		MConfigInfoVO info = new MAppDataController(mContext).queryMAppConfigInfo(id);
		if (info != null) {
			mVoice.setChecked((info.getFunctionState() & 2) != 0);
			mVibrate.setChecked((info.getFunctionState() & 1) != 0);
		}
	}

	public boolean isAuto2Gesture() {
		return isAuto2Gesture;
	}

	public void setAuto2Gesture(boolean isAuto2Gesture) {
		this.isAuto2Gesture = isAuto2Gesture;
	}

	public void setFromItemClick(boolean isFromItemClick) {
		this.isFromItemClick = isFromItemClick;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mding_popup_save) {
			mListener.onSaveMode(isAuto2Gesture, isFromItemClick, mVoice.isChecked(), mVibrate.isChecked());
		} else {
			dismiss();
		}
	}
}
