/*
 * Turns each learned air-remote key into one line of text and shows it in the platform's
 * single-line list item. The model gives both the line's leading name and its text colour through
 * AirModelManager. The adapter keeps the caller's list, so the rows follow its order.
 */
package com.pelsaro.adapter.attach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.pelsaro.commons.model.AirModelManager;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * The learned keys of an air remote: model, temperature and wind of each.
 */
public class AttachAirRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttachControllerAirKey2ValueVO> mData;

	public AttachAirRecordListAdapter(Context context, List<AttachControllerAirKey2ValueVO> data) {
		mContext = context;
		mData = data;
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
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		AttachControllerAirKey2ValueVO key2Value = mData.get(position);
		// Builds "model name, space, temperature, unit, space, wind name"; for temperature 26 that
		// reads "<name> 26<unit> <wind>". The wind name is taken from the ir_air_wind_names array
		// by the wind's ordinal, so that array needs one entry per wind constant, in the same
		// order, or the lookup throws ArrayIndexOutOfBoundsException.
		String text = AirModelManager.loadName(mContext, key2Value.getModel()) + " " + key2Value.getTemperature()
				+ mContext.getString(R.string.temperatureUnit) + " "
				+ mContext.getResources().getStringArray(R.array.ir_air_wind_names)[key2Value.getWind().ordinal()];
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setText(text);
		// Set on every bind, because a recycled row keeps the colour of its previous model.
		textView.setTextColor(AirModelManager.loadColor(mContext, key2Value.getModel()));
		return convertView;
	}
}
