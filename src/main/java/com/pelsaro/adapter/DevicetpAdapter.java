/*
 * Shows a list of string maps as rows, each row's text taken from its map's "title" entry. Rows
 * are reused through a ViewHolder kept in the view's tag, so findViewById runs only on fresh rows.
 * The caller's list is stored, not copied, so the adapter reads its current contents.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsaro.base.EAApplication;
import com.pelsaro.easmartpower.R;

import java.util.List;
import java.util.Map;

public class DevicetpAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private EAApplication eaApp;
	private String datasource;
	Context context;

	public DevicetpAdapter(Context context, List<Map<String, String>> data, EAApplication eaApp, String datasource) {
		this.context = context;
		this.data = data;
		this.eaApp = eaApp;
		this.datasource = datasource;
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
		return 0;
	}

	public class ViewHolder {
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and tagged with
		// its holder for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false gives the row the parent's layout
			// parameters but leaves adding it to the list.
			convertView = inflater.inflate(R.layout.device_config_type_item, arg2, false);
			holder.text = (TextView) convertView.findViewById(R.id.device_config_type_itemTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Highlighting applies only when datasource is "position"; datasource must not be null or
		// equals throws. A recycled row drops the highlight of the row it showed before.
		convertView.setBackgroundResource(0);
		if (datasource.equals("position")) {
			if (eaApp.getSelectPosition() != null) {
				// Only a row whose title equals the selected value is tinted: with "Kitchen"
				// selected, of the titles "Kitchen" and "Hall" only the first turns blue.
				if (eaApp.getSelectPosition().equals(data.get(position).get("title")))
					convertView.setBackgroundResource(R.color.blue);
			}
		}
		holder.text.setText(data.get(position).get("title"));
		return convertView;
	}

}
