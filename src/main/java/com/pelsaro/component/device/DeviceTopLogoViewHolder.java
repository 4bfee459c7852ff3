/*
 * Shows the current floor's name on the device screen's top logo button and swaps between that
 * button and a logo image.
 */
package com.pelsaro.component.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velneria.vo.enums.EAFloorEnum;
import com.pelsaro.easmartpower.R;

/**
 * 设备屏顶部标题区域相关holder
 */
public class DeviceTopLogoViewHolder {

	private View mContentView;
	private Button logoButton;
	private ImageView logoImg;
	
	
	public DeviceTopLogoViewHolder(View contentView){
		mContentView=contentView;
		if(mContentView!=null){
			initView();
		}
	}
	
	private void initView(){
		logoButton=(Button) mContentView.findViewById(R.id.device_tree_list_top_logoTitle);
		logoImg=(ImageView) mContentView.findViewById(R.id.device_tree_list_top_logoImg);
	}
	
	public void upDateLogoInfo(EAFloorEnum floor){
		// A null floor leaves both views unchanged; a floor whose text is empty hides the button
		// and shows the image.
		if(floor!=null){
			String floorStr=floor.toString();
			int visibility=View.GONE;
			if(!TextUtils.isEmpty(floorStr)){
				visibility=View.VISIBLE;
				logoButton.setText(floorStr);
			}
			showLogoButton(visibility);
		}
	}

	// The image takes the opposite visibility of the button: GONE+GONE is masked back to VISIBLE
	private void showLogoButton(int visibility){
		logoButton.setVisibility(visibility);
		// GONE is 8 and VISIBLE is 0, so a visible button gives 0 + 8 = 8 and hides the image.
		logoImg.setVisibility(View.GONE+visibility);
	}
	
}
