/*
 * Feeds a drop-down or list with one plain text row per AttachControllerDefaultTypeVO, in the
 * order of the caller's list. Each row shows the type's first-class description, and its id is its
 * position.
 */
package com.pelsaro.adapter.attach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerDefaultTypeVO;

import java.util.List;

/**
 * The remote types (TV, set-top box, ...) of the type drop-down of the remote edit screen.
 */
public class AttachControllerTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttachControllerDefaultTypeVO> mData;

	public AttachControllerTypeListAdapter(Context context, List<AttachControllerDefaultTypeVO> typeList) {
		mContext = context;
		mData = typeList;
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
		if (convertView == null) {
			// Uses the platform's simple_list_item_1, whose only view is text1, for both the
			// closed and the drop-down rows.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position)
				.getFirstClazzDescription());
		return convertView;
	}
}
