/*
 * Binds one device row of the device list: init fills the inherited container, click-area and icon
 * fields and adds the lock, two state images, arrow, new-item marker, title and alarm text.
 */
package com.pelsaro.component.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

public class DeviceListDeviceInfoViewHolder extends BaseDeviceListViewHolder {

	public ImageView lockImg;
	public ImageView stateImg;
	public ImageView statusImg;
	public ImageView nextImg;
	public ImageView newImg;
	public TextView titleTv;
	public TextView alarmInfoTv;

	@Override
	public void init(View convertView) {
		contentView=convertView.findViewById(R.id.device_list_deviceInfoContent);
	    // Unlike the attachment row holder, every lookup here searches the whole row view rather
	    // than the container, so each id only has to exist somewhere in the row.
	    itemClickContentView=convertView.findViewById(R.id.device_list_deviceItemContent);
		iconImg=(ImageView) convertView.findViewById(R.id.device_list_icon);
		lockImg=(ImageView) convertView.findViewById(R.id.device_list_lock);
		stateImg=(ImageView) convertView.findViewById(R.id.device_list_stateImg);
		statusImg=(ImageView) convertView.findViewById(R.id.device_list_status);
		nextImg=(ImageView) convertView.findViewById(R.id.device_list_nextImg);
		newImg=(ImageView) convertView.findViewById(R.id.device_list_item_new);
		titleTv= (TextView) convertView.findViewById(R.id.device_list_title);
		alarmInfoTv=(TextView)convertView.findViewById(R.id.device_list_alarmInfo);
	}
	
}
