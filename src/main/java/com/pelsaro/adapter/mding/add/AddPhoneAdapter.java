/*
 * Reuses AddLocalAdapter's rows and messages for phone functions, changing only where the icon
 * comes from. Its rows show the drawable resource stored in each item's imageId instead of a file
 * on disk.
 */
package com.pelsaro.adapter.mding.add;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.velneria.vo.mding.add.LocalAppInfo;

import java.util.List;

/**
 * Rows of the phone functions that can become quick functions: the rows of AddLocalAdapter, with
 * the function's own image (imageId).
 */
public class AddPhoneAdapter extends AddLocalAdapter {

	public AddPhoneAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	public void addItem(LocalAppInfo item) {
		mDatas.add(item);
	}

	public List<LocalAppInfo> getData() {
		return mDatas;
	}

	@Override
	protected void showIcon(ImageView icon, LocalAppInfo info) {
		// No file is read, so a row always shows its resource image.
		icon.setImageResource(info.imageId);
	}
}
