/*
 * Binds one attachment row of the device list. It fills the inherited container, click-area and
 * icon fields, plus its own arrow, title and push-time views.
 */
package com.pelsaro.component.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

public class DeviceListAttachInfoViewHolder extends BaseDeviceListViewHolder {
	
	public ImageView nextImg;
	public TextView titleTv;
	public TextView pushInfoTv;

	public void init(View convertView) {
		contentView=convertView.findViewById(R.id.device_list_attachInfoContent);
		// Lookups from here on search inside the container found first, so the row must contain
		// that container.
		itemClickContentView=contentView.findViewById(R.id.device_list_attachItemContent);
		iconImg=(ImageView) contentView.findViewById(R.id.device_list_attachImg);
		nextImg=(ImageView) contentView.findViewById(R.id.device_list_attachNextImg);
		titleTv=(TextView) contentView.findViewById(R.id.device_list_attachTitle);
		pushInfoTv=(TextView)contentView.findViewById(R.id.device_list_attachPushTime);
	}

	
}
