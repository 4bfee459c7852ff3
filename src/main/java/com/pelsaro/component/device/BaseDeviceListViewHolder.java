/*
 * Holds public view fields that subclasses fill in init from a row's view; init must run before
 * the fields are read.
 */
package com.pelsaro.component.device;

import android.view.View;
import android.widget.ImageView;

/**
 * 设备列表条目holder的基类: the row's content view, the part of it that takes clicks and its icon;
 * init looks them up in the row's view.
 */
public abstract class BaseDeviceListViewHolder {

	public View contentView;
	public View itemClickContentView;
	public ImageView iconImg;

	public abstract void init(View convertView);
}
