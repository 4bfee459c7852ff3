/*
 * Finds the center container under the root view and calls initView only if it exists; initView
 * has no statements, so the three button fields are never assigned.
 */
package com.pelsaro.component.attach.air;

import android.view.View;
import android.widget.Button;

import com.pelsaro.easmartpower.R;

public class AttachAirControllerZNBtnsViewHolder {

	private Button btn_mode;
	private Button btn_strength;
	private Button btn_wind_directory;
	private View mContentView;

	public AttachAirControllerZNBtnsViewHolder(View rootView) {
		mContentView = rootView.findViewById(R.id.attach_control_air_center_center_id);
		if (mContentView != null) {
			initView();
		}
	}

	private void initView() {
		
	}

}
