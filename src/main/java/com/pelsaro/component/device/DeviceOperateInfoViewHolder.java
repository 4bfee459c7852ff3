/*
 * Holds fields for an icon button and for title, location, type and ID texts; the constructor
 * assigns none of them, so all stay null.
 */
package com.pelsaro.component.device;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DeviceOperateInfoViewHolder {

	private View contentView;
	private ImageButton iconImg;
	private TextView title;
	private TextView location;
	private TextView type;
	private TextView ID;

	public DeviceOperateInfoViewHolder(Activity acitivty) {
		
	}

}
