/*
 * Shows device log entries as rows of user name, time, message and a user icon. Rows are reused
 * through a ViewHolder kept in the view's tag. Each icon goes to a single ImageLoad, built from
 * the session id and handler, along with the entry's email and the row position as a string.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.asyncJson.logs.DeviceLogInfo;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoad;
import com.pelsaro.easmartpower.R;

import java.util.List;

public class OperationLogAdapter extends BaseAdapter {
	private List<DeviceLogInfo> data;
	private LayoutInflater inflater;
	private ImageLoad imageLoad;

	public OperationLogAdapter(Context context, List<DeviceLogInfo> data,
			String sessionId, BaseActivity.MessageHandler m_handler) {
		// The caller's list is kept, not copied, so getCount and getView see its current contents.
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoad=new ImageLoad(context, sessionId, m_handler);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class ViewHolder {
		TextView username;
		TextView operation;
		TextView operationtime;
		ImageView log_usericon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		DeviceLogInfo logInfo = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.operationlogitem, arg2,
					false);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.operation = (TextView) convertView
					.findViewById(R.id.operation);
			holder.operationtime = (TextView) convertView
					.findViewById(R.id.operationtime);
			holder.log_usericon = (ImageView) convertView.findViewById(R.id.log_usericon);
			// Set only when the row is first inflated, so a recycled row's icon keeps the position
			// it was created for.
			holder.log_usericon.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.username.setText(logInfo.getName());
		holder.operationtime.setText(logInfo.getTime());
		holder.operation.setText(logInfo.getMsg());
		// Runs on every bind, recycled rows included, and passes the current position rather than
		// the icon's tag.
		imageLoad.loadImage(logInfo.getEmail(), holder.log_usericon, position+"");
		return convertView;
	}
}
