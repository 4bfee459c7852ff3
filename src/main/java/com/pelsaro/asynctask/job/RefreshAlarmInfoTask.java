/*
 * Downloads the alarm list of one device in the background and rebuilds the device's own list from
 * it. doInBackground starts with failure code 34, and refreshData posts to "queryAlarm" and parses
 * the reply JSON. It hands the alarms to refreshAlarmInfo, which clears the device list and adds
 * one AlarmInfo per returned task. The final what and msg, left by refreshData or by the offline
 * branch, go out in a single sendMessageOut, and the method always returns null.
 */
package com.pelsaro.asynctask.job;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.job.JsonAlarmRefreshInfo;
import com.velneria.vo.asyncJson.job.JsonAlarmRefreshRetInfo;
import com.velneria.vo.asyncJson.job.JsonAlarmRefreshTaskInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.time.SingleAlarmInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.DateUtil;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * refresh alarm info asynctask
 */
public class RefreshAlarmInfoTask extends
		BaseAsyncTask {
	private DeviceInfoVO curDevice;
	/**
	 * Parses on and off times from the server in this pattern; each task instance has its own
	 * formatter.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String mDeviceMac;
	
	public RefreshAlarmInfoTask(Context context, BaseActivity.MessageHandler mHandler,DeviceInfoVO device) {
		super(context, mHandler);
		this.curDevice = device;
	}

	@Override
	protected Boolean doInBackground(String... param) {
		// here we use number 34 stand for failure
		String sessionId = param[0];
		// The MAC comes from the device given to the constructor; only param[0], the session id,
		// is read.
		this.mDeviceMac = curDevice.getDeviceMac();
		what = 34;
		info = new HashMap<String, Object>();
		boolean isConnectInternet = NetWorkUtil.isConnectInternet(mContext.get());
		if(isConnectInternet) {
			refreshData(sessionId);
		}else {
			msg = ResourcesUtil.getString(mContext.get(), R.string.tip_network);
		}
		// A non-succ reply without an exception leaves code 34 here.
		sendMessageOut(what, msg);
		return null;
	}
	
	/**
	 * query the alarm list of the device from the server
	 */
	private void refreshData(String sessionId) {
		JsonAlarmRefreshInfo jsonInfo = new JsonAlarmRefreshInfo();
		jsonInfo.setDeviceMac(mDeviceMac);
		jsonInfo.setSessionId(sessionId);
		jsonInfo.setMobileTime(DateUtil.getFormatTime(new Date()));
		try {
			ReturnObj ret = saveToServer(jsonInfo, "queryAlarm");
			if(ret.isSucc()) {
				String content = ret.getMsg();
				// If the reply JSON does not parse, the generic catch below reports 4, and the
				// device list is untouched because it is only cleared inside refreshAlarmInfo.
				JsonAlarmRefreshRetInfo retInfo = JsonUtil.readObjectFromJson(content, JsonAlarmRefreshRetInfo.class);
				refreshAlarmInfo(retInfo.getAlarms());
				what = 5;
				msg = "";
			}
		} catch (UserOffLineException e) {
			what = 321;
			msg = e.getMessage();
		} catch (RequestFailException e) {
			what = 4;
			msg = e.getMessage();
		} catch (Exception e) {
			what = 4;
			//解析失败
			msg = ResourcesUtil.getString(mContext.get(), R.string.devicelist_toast_refreshFail);
		}
	}
	
	/**
	 * refresh alarm info
	 */
	private void refreshAlarmInfo(List<JsonAlarmRefreshTaskInfo> retAlarmList) {
		List<AlarmInfo> alarmList = curDevice.getAlarmList();
		// Cleared before filling, so the device keeps only what the server returned; an empty
		// alarms list leaves it empty.
		alarmList.clear();
		for(JsonAlarmRefreshTaskInfo alarmInfo : retAlarmList) {
			AlarmInfo tempAlarm = new AlarmInfo();
			// The server identity becomes the run code that later modify, delete and on/off
			// requests send back.
			tempAlarm.setRunCode(alarmInfo.getIdentity());
			upDateAlarmInfo(tempAlarm, alarmInfo);
			alarmList.add(tempAlarm);
		}
	}
	
	/**
	 * @param alarmInfo
	 * @param taskInfo
	 * @return
	 */
	public boolean upDateAlarmInfo(AlarmInfo alarmInfo,JsonAlarmRefreshTaskInfo taskInfo) {
		// Always returns true; unparseable times do not fail the update.
		// Every alarm read from the server gets task type "01".
		alarmInfo.setTaskType("01");
		alarmInfo.setEnable(taskInfo.isEnable(taskInfo.getAllOnOff()));
		alarmInfo.setWeek(taskInfo.getWeek());
		
		SingleAlarmInfo tempSingleAlarm = alarmInfo.getTurnOnAlarm();
		tempSingleAlarm.setEnable(taskInfo.isEnable(taskInfo.getOnEnable()));
		String time = taskInfo.getOnTime();
		// The on time falls back to the current time when the text is empty or does not parse.
		Date date = new Date();
		if(!StringSplitterUtil.isNullOrEmpty(time)) {
			try {
				date = df.parse(time);
			} catch (ParseException e) {
				// keep the previous date
			}
		}
		tempSingleAlarm.setTime(date);
		
		tempSingleAlarm = alarmInfo.getTurnOffAlarm();
		tempSingleAlarm.setEnable(taskInfo.isEnable(taskInfo.getOffEnable()));
		// date is not reset here, so an empty or unparseable off time reuses the value chosen for
		// the on time. For example, if the on time parses and the off time is empty, both get the
		// parsed on time.
		time = taskInfo.getOffTime();
		if(!StringSplitterUtil.isNullOrEmpty(time)) {
			try {
				date = df.parse(time);
			} catch (ParseException e) {
				// keep the previous date
			}
		}
		tempSingleAlarm.setTime(date);
		// Returns true whatever happened to the times.
		return true;
	}
}
