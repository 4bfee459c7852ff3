/*
 * Fills a list with one row per PartLogInfo, showing its message and its time in the part_log_item
 * layout. The adapter keeps the caller's list, so the list's size and order are the rows'. Changes
 * to the list show only after the caller asks the list view to redraw.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneria.vo.asyncJson.logs.PartLogInfo;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * 配件日志列表: what happened to a part, and when.
 */
public class PartLogAdapter extends BaseAdapter {
	private List<PartLogInfo> data;
	private LayoutInflater inflater;

	public PartLogAdapter(Context context, List<PartLogInfo> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is none to recycle; parent is passed with false so the
		// layout params apply without attaching the row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.part_log_item, parent, false);
		}
		// Both texts are set on every call, so a recycled row never keeps the old row's values.
		PartLogInfo logInfo = data.get(position);
		((TextView) convertView.findViewById(R.id.part_log_item_msg)).setText(logInfo.getMsg());
		((TextView) convertView.findViewById(R.id.part_log_item_time)).setText(logInfo.getTime());
		return convertView;
	}
}
