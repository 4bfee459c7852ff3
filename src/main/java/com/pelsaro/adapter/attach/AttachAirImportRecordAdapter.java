/*
 * Lists strings, one row per learned key with its text and an edit button. The adapter keeps the
 * caller's list, so the list's order is the rows' order. A click on the edit button hands that
 * row's key to OnItemClickedListener; no click is reported until a listener is set.
 */
package com.pelsaro.adapter.attach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * The keys already learned on the air import screen (newest first), each with a button to learn it
 * again.
 */
public class AttachAirImportRecordAdapter extends BaseAdapter {

	public interface OnItemClickedListener {
		/** @param key the shown text of the key */
		public void onEdit(String key);
	}

	private Context mContext;
	private List<String> mData;
	private OnItemClickedListener listener;

	public AttachAirImportRecordAdapter(Context context, List<String> data) {
		mContext = context;
		mData = data;
	}

	public void setOnItemClickedListener(OnItemClickedListener l) {
		listener = l;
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
			// Inflated without attaching to parent, so the row layout's own params apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ir_air_import_record_item, parent, false);
		}
		// Captured, so the button reports the key bound at this call even when the row view is
		// recycled.
		final String key = mData.get(position);
		((TextView) convertView.findViewById(R.id.ir_import_record_text)).setText(key);
		// The listener is replaced on every bind, so a recycled row never reports the key of its
		// old position.
		convertView.findViewById(R.id.ir_import_record_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(key);
				}
			}
		});
		return convertView;
	}
}
