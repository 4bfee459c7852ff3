package com.pelsaro.adapter.alarm;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.time.SingleAlarmInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.job.OnOffAlarmInfoAsynctTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.ReturnObjUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.view.Switch;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 定时列表适配器: one row per timer of the socket with its on time, off time, week days and
 * whether it is switched on. A click on a row edits it, a long press deletes it (both told to the
 * OnAdapterListener); the row's switch switches the timer on or off on the server
 * (OnOffAlarmInfoAsynctTask), and turns back when that fails.
 */
public class AlarmTreeListAdapter extends BaseAdapter {

	/**
	 * The activity supplies strings, the inflater, the progress and logout dialogs, and the
	 * current user and device for the task.
	 */
	private final BaseActivity activity;
	private final List<AlarmInfo> mAlarmList;
	private final LayoutInflater mInflater;
	private final String[] weekDays;
	/**
	 * A 24-hour pattern with Locale.US, so the digits do not change with the device's language.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	private OnAdapterListener onAdapterListener;
	/**
	 * Built on first use and then shared by every switch task this adapter starts.
	 */
	private BaseActivity.MessageHandler onOffHandler;

	public interface OnAdapterListener {
		public void onAlarmInfoClicked(int position);

		public void onAlarmInfoLongClicked(int position);
	}

	public AlarmTreeListAdapter(BaseActivity activity, List<AlarmInfo> alarmList) {
		this.activity = activity;
		this.mAlarmList = alarmList;
		this.mInflater = LayoutInflater.from(activity);
		// The i-th name belongs to the i-th comma-separated mark of a timer's week string.
		this.weekDays = activity.getResources().getStringArray(R.array.alarm_week_days);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		this.onAdapterListener = listener;
	}

	@Override
	public int getCount() {
		return mAlarmList.size();
	}

	@Override
	public AlarmInfo getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row's views are looked up once, at inflation, and kept in the view's tag for reuse.
		RowHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_tree_list_item, parent, false);
			holder = new RowHolder();
			holder.onTime = (TextView) convertView.findViewById(R.id.alarm_item_onTime);
			holder.offTime = (TextView) convertView.findViewById(R.id.alarm_item_offTime);
			holder.week = (TextView) convertView.findViewById(R.id.alarm_item_week);
			holder.enableSw = (Switch) convertView.findViewById(R.id.alarm_item_enableSw);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// Captured, so a switch change acts on this row's timer even though the listener is set
		// anew on each bind.
		final AlarmInfo info = mAlarmList.get(position);
		holder.onTime.setText(timeText(info.getTurnOnAlarm()));
		holder.offTime.setText(timeText(info.getTurnOffAlarm()));
		holder.week.setText(weekText(info.getWeek()));
		// the listener goes before the state so a reused row reports nothing
		holder.enableSw.setOnCheckedChangeListener(null);
		holder.enableSw.setChecked(info.isEnable());
		// Every user change of the switch starts a server task for this timer.
		holder.enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				startOnOff(info, isChecked);
			}
		});
		// The click and long-press listeners are set on every bind, so a recycled row reports its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAdapterListener != null) {
					onAdapterListener.onAlarmInfoClicked(position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onAdapterListener != null) {
					onAdapterListener.onAlarmInfoLongClicked(position);
				}
				return true;
			}
		});
		return convertView;
	}

	private String timeText(SingleAlarmInfo side) {
		// A side that is switched off, or that has no time, shows the unused text instead of a
		// time.
		if (!side.isEnable() || side.getTime() == null) {
			return activity.getString(R.string.alarm_item_unused);
		}
		return timeFormat.format(side.getTime());
	}

	/** the marked days' names ("Mon Wed"), or "Once" */
	private String weekText(String week) {
		// Example: week "1,0,1" marks the first and third day names, joined by one space as "Mon
		// Wed" when those are the names in that order. Marks past the end of the day-name array
		// are ignored, marks are trimmed, and only "1" counts. A null week, or one with no "1",
		// gives the once text.
		StringBuilder text = new StringBuilder();
		if (week != null) {
			String[] marks = week.split(",");
			for (int i = 0; i < marks.length && i < weekDays.length; i++) {
				if ("1".equals(marks[i].trim())) {
					text.append(text.length() > 0 ? " " : "").append(weekDays[i]);
				}
			}
		}
		return text.length() > 0 ? text.toString() : activity.getString(R.string.alarm_week_once);
	}

	/** the task reads the timer's flag as the state asked for and sets it back when that fails */
	private void startOnOff(AlarmInfo info, boolean isOn) {
		// The flag changes before the task starts, so a redraw while the request runs already
		// shows the new state.
		info.setEnable(isOn);
		EAApplication app = (EAApplication) activity.getApplication();
		UserVO user = app.getCurUser();
		OnOffAlarmInfoAsynctTask task = new OnOffAlarmInfoAsynctTask(activity, getOnOffHandler(), info);
		// Needs a signed-in user and a current device; the task gets the user name, the session id
		// and the device MAC, in that order.
		task.execute(user.getUserName(), user.getSessionId(), app.getCurDeviceInfo().getDeviceMac());
	}

	/** the replies of OnOffAlarmInfoAsynctTask: 84 working, 85 done, 86 failed, 321 logged out */
	private BaseActivity.MessageHandler getOnOffHandler() {
		if (onOffHandler == null) {
			// An inner instance of the activity's MessageHandler, so it runs on the activity's
			// looper and can reach its dialogs.
			onOffHandler = activity.new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					String text = data.getString("msg");
					// Replies 85 and 86 both close the dialog and redraw, so after a failure the
					// switch shows the flag the task set back; any other code is ignored.
					switch (msg.what) {
					case 84:
						activity.showProgressDialog(data);
						break;
					case 85:
					case 86:
						activity.dismissProgressDialog(ReturnObjUtil.getCompleteTipInfo(text));
						notifyDataSetChanged();
						break;
					case 321:
						activity.showLogout(text);
						break;
					default:
						break;
					}
				}
			};
		}
		return onOffHandler;
	}

	private static class RowHolder {
		TextView onTime;
		TextView offTime;
		TextView week;
		Switch enableSw;
	}
}
