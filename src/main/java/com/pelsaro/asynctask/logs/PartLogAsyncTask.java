/*
 * Loads a part's log the same way the device log is loaded: one page from getAttachmentLogs, with
 * the part's MAC added, is appended to a PartLogInfo list the caller owns. The time in params[4]
 * goes through DeviceLogAsyncTask.parseTime, so both logs share one time format and its rule that
 * an empty or bad time means no time.
 */
package com.pelsaro.asynctask.logs;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.logs.JsonPartLogInfo;
import com.velneria.vo.asyncJson.logs.PartLogInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.Arrays;
import java.util.List;

/**
 * 配件日志 (getAttachmentLogs): one page of a part's log, newest first, appended to the given list. The
 * first page ("firstload") is asked for without a time, the next ones ("more") with the time of the last
 * entry loaded. Messages: 2309 loading (first page), 2308 first page done, 2310 next page done, 2311
 * failed, 34 no network, 321 session gone.
 * execute(sessionId, deviceMac, appendixMac, page size, time of the last entry ("" for the first page))
 */
public class PartLogAsyncTask extends BaseAsyncTask {

	/**
	 * Appended to, never cleared here.
	 */
	private List<PartLogInfo> logs;
	private String type;

	public PartLogAsyncTask(Context context, BaseActivity.MessageHandler handler, List<PartLogInfo> logs,
			String type) {
		super(context, handler);
		this.logs = logs;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		// Any type other than exactly "more", such as "firstload", is a first load.
		boolean isMore = "more".equals(type);
		if (!isMore) {
			sendMessageOut(2309, context.getString(R.string.users_log_requesting));
		}
		sessionId = params[0];
		deviceMac = params[1];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
		} else {
			JsonPartLogInfo jsonInfo = new JsonPartLogInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);
			// params[2] is the part's MAC.
			jsonInfo.setAppendixMac(params[2]);
			jsonInfo.setTime(DeviceLogAsyncTask.parseTime(params[4]));
			try {
				ReturnObj ret = saveToServer(jsonInfo, "getAttachmentLogs");
				PartLogInfo[] page = JsonUtil.readObjectFromJson(ret.getMsg(), PartLogInfo[].class);
				// A null parse reports 2311 with an empty text.
				if (page == null) {
					what = 2311;
				} else {
					logs.addAll(Arrays.asList(page));
					// Here 2308 means the first page is done, while DeviceLogAsyncTask sends 2308
					// for a next page. A handler serving both tasks must know which task is
					// running.
					what = isMore ? 2310 : 2308;
				}
				msg = "";
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 2311;
				msg = e.getMessage();
			}
		}
		sendMessageOut(what, msg);
		return null;
	}
}
