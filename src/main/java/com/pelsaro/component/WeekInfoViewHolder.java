/*
 * Builds a row of seven day toggles from a week string and reads them back as the same
 * comma-joined form. The constructor parses the string once, adds a title and the toggles, and
 * getSelectedWeekInfo rebuilds the string from the toggles' states. The two form a round trip:
 * parsing what getSelectedWeekInfo returns gives the same toggles.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelsaro.easmartpower.R;

/**
 * 星期选择: seven day toggles, Monday first, in the week drawer of the timer edit screen
 * (alarm_info_week_content). The week of a timer is their states joined by commas, "1" for a marked
 * day: "1,1,1,1,1,0,0" is Monday to Friday; all "0" is a one-time timer.
 */
public class WeekInfoViewHolder extends BaseViewHolder {

	private static final int DAYS = 7;

	private TextView titleView;
	private ToggleButton[] dayButtons = new ToggleButton[DAYS];

	public WeekInfoViewHolder(Activity activity, String week) {
		contentView = (ViewGroup) activity.findViewById(R.id.alarm_info_week_content);
		// The array needs at least seven names, Monday first, because names[i] is read for i from
		// 0 to 6.
		String[] names = activity.getResources().getStringArray(R.array.alarm_week_days);
		// A null week gives no marks, so every day starts off.
		String[] marks = week == null ? new String[0] : week.split(",");

		titleView = new TextView(activity);
		titleView.setText(R.string.alarm_week_title);
		// The padding is in pixels, not density-scaled units.
		titleView.setPadding(16, 16, 16, 16);
		contentView.addView(titleView);

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < DAYS; i++) {
			ToggleButton day = new ToggleButton(activity);
			day.setTextOn(names[i]);
			day.setTextOff(names[i]);
			// Missing parts count as off, so "1,1" marks Monday and Tuesday only. Spaces are
			// trimmed, so "1, 0" works, and any value other than "1" is off.
			day.setChecked(i < marks.length && "1".equals(marks[i].trim()));
			dayButtons[i] = day;
			// Width 0 with weight 1 splits the row evenly among the seven days.
			row.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		contentView.addView(row);
	}

	/** shows or hides the title above the days */
	public void setVisable(int visibility) {
		titleView.setVisibility(visibility);
	}

	/** @return the marked days, "1,0,1,0,0,0,0" (Monday first) */
	public String getSelectedWeekInfo() {
		StringBuilder week = new StringBuilder();
		for (int i = 0; i < DAYS; i++) {
			if (i > 0) {
				week.append(',');
			}
			// There are always seven values. With no day marked this returns "0,0,0,0,0,0,0", the
			// one-time case.
			week.append(dayButtons[i].isChecked() ? '1' : '0');
		}
		return week.toString();
	}
}
