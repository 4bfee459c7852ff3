/*
 * Formats dates in the device's default time zone and shifts dates by whole days.
 */
package com.pelsaro.commons;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具: the time formats sent to the server.
 */
public class DateUtil {

	/** @return "yyyy-MM-dd HH:mm:ss" */
	public static String getFormatTime(Date date) {
		// A new SimpleDateFormat is made per call because that class is not safe to share between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** @return "HH:mm:ss" */
	public static String getTimeFormatTime(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
