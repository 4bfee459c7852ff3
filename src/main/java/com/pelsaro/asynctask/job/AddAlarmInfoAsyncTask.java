/*
 * Sends an add or modify request for one alarm's on and off times to the server in the background,
 * and reports progress and outcome through sendMessageOut. doInBackground first sends code 1 and
 * checks connectivity. It then rejects an enabled on/off pair that shares hour and minute, and
 * otherwise calls add or update according to params[1]. Both builders mark the alarm enabled, move
 * a past time of a one-time alarm (empty or all-zero week) to the next day, write the times back
 * into the alarm, and encode each side's enable flag as "01" or "02". They leave the result in the
 * what and msg fields, which doInBackground sends as its final message.
 */
package com.pelsaro.asynctask.job;

import android.content.Context;

import com.velneria.vo.asyncJson.job.JsonAlarmAddInfo;
import com.velneria.vo.asyncJson.job.JsonAlarmAddTaskInfo;
import com.velneria.vo.asyncJson.job.JsonAlarmModifyInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.time.SingleAlarmInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.DateUtil;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ReturnObjUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.Date;

/**
 *  add or edit alarm info
 *
 */
public class AddAlarmInfoAsyncTask extends BaseAsyncTask {
	/**
	 * Value of params[1] that selects add; any other value, including EDIT_TAG, goes to update.
	 */
	public static final String ADD_TAG = "add";
	public static final String EDIT_TAG = "edit";
	
	private Context context;
	/**
	 * Alarm being saved, changed in place: add and update both set its enable flag and shifted
	 * times, and add also gives it a new run code.
	 */
	private AlarmInfo mAlarmInfo;
	/**
	 * Text of the final message; reset to empty at the start of each run.
	 */
	private String msg = "";
	
	/**
	 * @param context
	 * @param mHandler
	 * @param info	alarm to add or modify
	 */
	public AddAlarmInfoAsyncTask(Context context,BaseActivity.MessageHandler mHandler,AlarmInfo info) {
		super(context, mHandler);
		this.context = context;
		this.mAlarmInfo = info;
	}

	/**
	 * 0:demacCode,1:addOrUpdate,2:sessionid
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// Code 1 with empty text goes out before the network check or any request.
		what = 1;
		msg = "";
		sendMessageOut(what, msg);
		
		// here we use number 34 stands for failure
		what = 34;
		boolean isSuccess = false;
		// Expects at least three params in this order: device MAC, add/edit tag, session id.
		String deviceMac = params[0];
		String tag = params[1];
		sessionId = params[2];
		boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
		if(isConnected){
			// The time check runs before any request, so a clashing pair is never sent; a non-null
			// result is the error text to show.
			String ret = checkAlarmTime();
			if(ret == null ){
				if(tag.equals(ADD_TAG)){//add
					isSuccess = add(deviceMac);
				}else{//modify
					isSuccess = update(deviceMac);
				}
			}else{
				what = 4;
				msg = ret;
			}
		}else{
			// Offline keeps code 34 with the network tip text.
			msg = context.getResources().getString(R.string.tip_network);
		}
		// One final message carries whichever code and text the chosen branch left in what and
		// msg.
		sendMessageOut(what, msg);
		return isSuccess;
	}

	
	
	
	
	/**
	 * add alarm info
	 * @param deviceMac
	 * @return
	 */
	private boolean add(String deviceMac){
		boolean isSuccess = false;
		// fill out alarm entity 
		String uuid = StringSplitterUtil.getUUID(); 
		// The new UUID becomes the alarm's run code and also the task identity in the request, so
		// later edits and deletes can refer to it.
		mAlarmInfo.setRunCode(uuid);
		SingleAlarmInfo openInfo = mAlarmInfo.getTurnOnAlarm();
		SingleAlarmInfo closeInfo = mAlarmInfo.getTurnOffAlarm();
		
		//该定时信息是否可用
		mAlarmInfo.setEnable(true);
		
		// Build Request JSON data
		JsonAlarmAddInfo alarmInfo = new JsonAlarmAddInfo();
		alarmInfo.setDeviceMac(deviceMac);
		alarmInfo.setMobileTime(new Date());
		alarmInfo.setSessionId(sessionId);
		JsonAlarmAddTaskInfo taskInfo = new JsonAlarmAddTaskInfo();
		taskInfo.setIdentity(uuid);
		taskInfo.setAllOnOff("01");
		taskInfo.setWeek(mAlarmInfo.getWeek());
		
		String week = mAlarmInfo.getWeek();
		Date now = new Date();
		Date openTime = openInfo.getTime();
		Date closeTime = closeInfo.getTime();
		//如果该定时是单次定时，需要进行年月日的矫正
		//问题：因为前端给出的是格式化的时分秒数据，因此，在制定定时时会默认给出当前的年月日
		//例如：当前是早上8点，要求制定一个下午8点的定时，而此时只会出现20:00:00.000，而不是2014-21-20 20:00:00.000
		//后果：提交服务器后，该定时会被认为是一个已经失效的定时！因为他认为已经超过时间
		if(week == null || week.equals("") || week.equals("0,0,0,0,0,0,0")){
			// Example: at 08:00 an on time of 07:30 is before now and becomes 07:30 on the next
			// day, while an off time of 20:00 is kept as is.
			openTime = addDay(openTime, now);
			closeTime = addDay(closeTime, now);
		}
		// The shifted times are stored back into the alarm object, not only into the request.
		openInfo.setTime(openTime);
		closeInfo.setTime(closeTime);
		
		//Set open time && state
		String singleOnOff;
		// An enabled side is sent as "01", a disabled one as "02".
		if(openInfo.isEnable()){
			singleOnOff = "01";
		}else{
			singleOnOff = "02";
		}
		taskInfo.setOnTime(DateUtil.getFormatTime(openTime));
		taskInfo.setOnEnable(singleOnOff);
		//set close time && state
		if(closeInfo.isEnable()){
			singleOnOff = "01";
		}else{
			singleOnOff = "02";
		}
		taskInfo.setOffTime(DateUtil.getFormatTime(closeTime));
		taskInfo.setOffEnable(singleOnOff);
		
		//add new single alarm info to total alarm info
		alarmInfo.setAlarmInfo(taskInfo);
		try {
			// Posts to the "addAlarm" path; only a succ reply sets code 5 and the success text.
			ReturnObj ret = saveToServer(alarmInfo,"addAlarm");
		if(ret.isSucc()){
			isSuccess = true;
			what = 5;
			msg = context.getResources().getString(R.string.alarm_info_add_ok);
		}
		} catch (UserOffLineException e) {
			// 321 passes the UserOffLineException message through.
			what = 321;
			msg = e.getMessage();
		} catch (RequestFailException e) {
			what = 4;
			msg = e.getMessage();
			// Error text "9990" is replaced by what ReturnObjUtil.getCompleteTipInfo returns for
			// it; any other message passes through unchanged.
			if("9990".equals(msg)){
				msg = ReturnObjUtil.getCompleteTipInfo(msg);
			}
		}
		return isSuccess;
	}
	
	/**
	 * @param time
	 * @param now
	 * @return
	 */
	private Date addDay(Date time,Date now){
		// Adds exactly one day only when time is strictly before now; a time equal to now, or
		// later, is returned unchanged.
		Date retDate = time;
		//如果小于当前时间，则设置为次日
		if(time.before(now)){
			retDate = DateUtil.addDay(time, 1);
		}
		return retDate;
	}
	
	
	
	
	/**
	 * update alarm info
	 * @param deviceMac
	 * @return
	 */
	private boolean update(String deviceMac){
		// Builds the same request as add, but it posts to "modifyAlarm" and takes the task
		// identity from the alarm's existing run code instead of a new UUID.
		boolean isSuccess = false;
		// fill out alarm entity 
		SingleAlarmInfo openInfo = mAlarmInfo.getTurnOnAlarm();
		SingleAlarmInfo closeInfo = mAlarmInfo.getTurnOffAlarm();
		
		mAlarmInfo.setEnable(true);
		
		// Build Request JSON data
		JsonAlarmModifyInfo alarmInfo = new JsonAlarmModifyInfo();
		alarmInfo.setMobileTime(new Date());
		alarmInfo.setSessionId(sessionId);
		alarmInfo.setDeviceMac(deviceMac);
		JsonAlarmAddTaskInfo taskInfo = new JsonAlarmAddTaskInfo();
		// The run code must already be set on the alarm, because no new one is made here.
		taskInfo.setIdentity(mAlarmInfo.getRunCode());
		taskInfo.setAllOnOff("01");
		taskInfo.setWeek(mAlarmInfo.getWeek());
		
		String week = mAlarmInfo.getWeek();
		Date now = new Date();
		Date openTime = openInfo.getTime();
		Date closeTime = closeInfo.getTime();
		//如果该定时是单次定时，需要进行年月日的矫正
		//问题：因为前端给出的是格式化的时分秒数据，因此，在制定定时时会默认给出当前的年月日
		//例如：当前是早上8点，要求制定一个下午8点的定时，而此时只会出现20:00:00.000，而不是2014-21-20 20:00:00.000
		//后果：提交服务器后，该定时会被认为是一个已经失效的定时！因为他认为已经超过时间
		if(week == null || week.equals("") || week.equals("0,0,0,0,0,0,0")){
			openTime = addDay(openTime, now);
			closeTime = addDay(closeTime, now);
		}
		openInfo.setTime(openTime);
		closeInfo.setTime(closeTime);
		
		String singleOnOff;
		if(openInfo.isEnable()){
			singleOnOff = "01";
		}else{
			singleOnOff = "02";
		}
		taskInfo.setOnTime(DateUtil.getFormatTime(openTime));
		taskInfo.setOnEnable(singleOnOff);
		
		
		if(closeInfo.isEnable()){
			singleOnOff = "01";
		}else{
			singleOnOff = "02";
		}
		taskInfo.setOffTime(DateUtil.getFormatTime(closeTime));
		taskInfo.setOffEnable(singleOnOff);
		
		//add new single alarm info to total alarm info
		alarmInfo.setAlarmInfo(taskInfo);
		try {
			// Error handling matches add: 5 on succ, 321 for an offline user, 4 for a failed
			// request, with the same "9990" replacement.
			ReturnObj ret = saveToServer(alarmInfo,"modifyAlarm");
			if(ret.isSucc()){
				isSuccess = true;
				what = 5;
				msg = context.getResources().getString(R.string.alarm_info_update_ok);
			}
		} catch (UserOffLineException e) {
			what = 321;
			msg = e.getMessage();
		} catch (RequestFailException e) {
			what = 4;
			msg = e.getMessage();
			if("9990".equals(msg)){
				msg = ReturnObjUtil.getCompleteTipInfo(msg);
			}
		}
		return isSuccess;
	}
	
	
	
	
	/**
	 *  returns an error message when enabled on and off time share hour and minute, otherwise null
	 * @return
	 */
	private String checkAlarmTime(){
		// Returns the update-fail text when on and off are both enabled and share hour and minute,
		// otherwise null; seconds and date are ignored.
		SingleAlarmInfo openInfo = mAlarmInfo.getTurnOnAlarm();
		SingleAlarmInfo closeInfo = mAlarmInfo.getTurnOffAlarm();
		
		boolean isUnNeedCheck;
		boolean isRepeated = false;
		// When either side is disabled there is nothing to clash, so the comparison is skipped.
		isUnNeedCheck = !(openInfo.isEnable()&&closeInfo.isEnable());
		
		if(!isUnNeedCheck){
			Date openTime = openInfo.getTime();
			Date closeTime = closeInfo.getTime();
			// Compares the raw times before any day shift; for example, on 07:30:10 and off
			// 07:30:50 count as repeated, while 07:30 and 07:31 do not.
			int srcHours = openTime.getHours();
			int destHours = closeTime.getHours();
			int srcMinutes = openTime.getMinutes();
			int destMinutes = closeTime.getMinutes();
			if(srcHours == destHours
					&& srcMinutes == destMinutes){
				isRepeated = true;
			}
		}
		
		String ret = null;
		if(isRepeated){
			ret = context.getResources().getString(R.string.alarm_info_update_fail);
		}
		return ret;
	}
	
}
