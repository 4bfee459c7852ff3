package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

/**
 * Window of the volume phone function: up or down, preset from the stored function (its state: 1
 * up, 0 down). Save tells the listener the choice together with auto2Gesture (go on to the gesture
 * chooser) and fromItemClick (opened from a row of the list).
 */
public class MdPhoneVolumePopup extends PopupWindow implements View.OnClickListener {

	public interface IMdVolumeListener {
		public void onVolumeChange(boolean isAuto2Gesture, boolean isFromItemClick, boolean volumeUp);
	}

	private Context mContext;
	private IMdVolumeListener mListener;
	private RadioButton mUp;
	private RadioButton mDown;
	private boolean isAuto2Gesture;
	private boolean isFromItemClick;

	public MdPhoneVolumePopup(Context context, IMdVolumeListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.mding_popup_volume, null);
		mUp = (RadioButton) view.findViewById(R.id.mding_popup_volume_up);
		mDown = (RadioButton) view.findViewById(R.id.mding_popup_volume_down);
		view.findViewById(R.id.mding_popup_save).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * The stored function the window edits; its state presets the choice.
	 */
	public void setItemId(int id) {
		MConfigInfoVO info = new MAppDataController(mContext).queryMAppConfigInfo(id);
		if (info != null) {
			mUp.setChecked(info.getFunctionState() == 1);
			mDown.setChecked(info.getFunctionState() != 1);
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
			mListener.onVolumeChange(isAuto2Gesture, isFromItemClick, mUp.isChecked());
		} else {
			dismiss();
		}
	}
}
