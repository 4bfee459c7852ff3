/*
 * Shows a list of BitmapDrawables in a Gallery, one square ImageView per picture. init() installs
 * the list and the context; before it runs the list is empty and the context is null, so
 * getCount() is 0 and no view is built. The adapter keeps the caller's list rather than a copy.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the remote edit screen's gallery (templates and photos).
 */
public class AttachGalleryAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount() is 0 until init() is called.
	 */
	private List<BitmapDrawable> mData = new ArrayList<BitmapDrawable>();
	private Context mContext;

	/** the adapter shows this list itself, so later changes of it show after notifyDataSetChanged() */
	public void init(List<BitmapDrawable> drawables, Context context) {
		mData = drawables;
		mContext = context;
		// Redraws at once so the gallery picks up the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; only a new one is given its size and scale type.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// Each cell is a square, ir_gallery_size pixels on each side, with the picture scaled
			// to fit inside it.
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.ir_gallery_size);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Set on every call, because a recycled view still shows the picture of its old position.
		imageView.setImageDrawable(mData.get(position));
		return imageView;
	}
}
