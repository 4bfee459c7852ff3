/*
 * Reads the current time from the Date header of an HTTP response from a remote web server and
 * returns it as a Date. It returns null when any exception is thrown, for example with no network.
 */
package com.pelsaro.utils;

import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class GetInternetTime {
	public static Date gettime() {
		try {
			URL url = new URL("http://www.bjtime.cn");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// URLConnection.getDate gives the header as epoch milliseconds, or 0 when the header
			// is absent, which yields the 1970 epoch date.
			long ld = uc.getDate();
			Date date = new Date(ld);
			date.getDay();
			Log.i("tag", "當時時間是" + date.getYear()+"月"+date.getMonth()+"日"+date.getDay());
			System.out.print(date.getHours() + "时" + date.getMinutes() + "分"
					+ date.getSeconds() + "秒");
			return date;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
