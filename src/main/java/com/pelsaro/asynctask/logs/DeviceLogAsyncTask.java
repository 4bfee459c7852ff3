/*
 * Fetches one page of a device's log from getDeviceLogs and appends it to a list the caller owns,
 * so repeated runs build up the whole log. The constructor's type picks whether the progress
 * message is sent and which done code is used. params[2] is turned into the page's starting time
 * by parseTime. The result is left in the inherited what and msg and sent once at the end.
 */
package com.pelsaro.asynctask.logs;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.logs.DeviceLogInfo;
import com.velneria.vo.json.log.JsonLogInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 设备操作日志 (getDeviceLogs): one page of a device's log, newest first, appended to the given list.
 * The first page ("first") is asked for without a time, the next ones ("more") with the time of the
 * last entry loaded. Messages: 289 loading (first page), 290 first page done, 2308 next page done, 291
 * failed, 34 no network, 321 session gone.
 * execute(deviceMac, page size, time of the last entry ("" for the first page), sessionId)
 */
public class DeviceLogAsyncTask extends BaseAsyncTask {

	/** the time format of the log entries */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Only appended to here, never cleared, so loading the first page twice into the same list
	 * shows its entries twice.
	 */
	private List<DeviceLogInfo> logs;
	private String type;

	public DeviceLogAsyncTask(Context context, BaseActivity.MessageHandler handler, List<DeviceLogInfo> logs,
			String type) {
		super(context, handler);
		this.logs = logs;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		// Any type other than exactly "more", null included, counts as a first load.
		boolean isMore = "more".equals(type);
		if (!isMore) {
			sendMessageOut(289, context.getString(R.string.users_log_requesting));
		}
		deviceMac = params[0];
		sessionId = params[3];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
		} else {
			JsonLogInfo jsonInfo = new JsonLogInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);
			// An empty or unparsable time gives null, which is sent the same way as a first page's
			// request.
			jsonInfo.setTime(parseTime(params[2]));
			try {
				ReturnObj ret = saveToServer(jsonInfo, "getDeviceLogs");
				DeviceLogInfo[] page = JsonUtil.readObjectFromJson(ret.getMsg(), DeviceLogInfo[].class);
				// A null parse reports 291 with an empty text. An empty array still counts as a
				// loaded page.
				if (page == null) {
					what = 291;
				} else {
					logs.addAll(Arrays.asList(page));
					// The same page reports 2308 when type is "more" and 290 otherwise.
					what = isMore ? 2308 : 290;
				}
				msg = "";
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 291;
				msg = e.getMessage();
			}
		}
		sendMessageOut(what, msg);
		return null;
	}

	/** @return the time of an entry, or null for none (the first page) */
	static Date parseTime(String time) {
		// Null and "" both mean no time.
		if (time == null || time.length() == 0) {
			return null;
		}
		try {
			// A new formatter for each call, since SimpleDateFormat keeps parse state and must not
			// be shared between threads. It parses in the default time zone.
			return new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
