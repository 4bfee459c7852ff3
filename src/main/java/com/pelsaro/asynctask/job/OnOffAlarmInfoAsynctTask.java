/*
 * Asks the server to switch one timed task on or off, using the enable state already set on the
 * task object. doInBackground sends a progress message with code 84, builds a request from the
 * task's type, on code and run code, and posts it to "onOff". A succ reply reports 85. A non-succ
 * reply, a failed request or no network each invert the task's enable flag and report 86. An
 * offline user reports 321 without touching the flag. onPostExecute clears the task reference
 * before the base class handles the result.
 */
package com.pelsaro.asynctask.job;

import android.content.Context;

import com.velneria.vo.base.AbstractTimeInfo;
import com.velneria.vo.json.alarm.JsonAlarmOnOffInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * start or stop alarm info asynctask
 */
public class OnOffAlarmInfoAsynctTask extends BaseAsyncTask {
	private AbstractTimeInfo mTimeInfo;
	private String deviceMac;
	
	
	public OnOffAlarmInfoAsynctTask(Context context, BaseActivity.MessageHandler mHandler,AbstractTimeInfo timeInfo) {
		super(context, mHandler);
		this.mTimeInfo = timeInfo;
	}


	@Override
	protected Boolean doInBackground(String... params) {
		// set progress dialog message
		what = 84;
		// Read once here; the progress text, the success text and every later inversion all use
		// this value.
		boolean isEnable = mTimeInfo.isEnable();
		String msg;
		if(isEnable){
			msg = mContext.get().getString(R.string.m_onoff_alarm_start);
		}else{
			msg = mContext.get().getString(R.string.m_onoff_alarm_close);
		}
		sendMessageOut(what, (mContext.get().getString(R.string.m_onoff_alarm_ing)) + msg);
		
		// get persistent data and recive request params
		this.userName = params[0];
		this.sessionId = params[1];
		this.deviceMac = params[2];
		
		// 86 is the code for every later outcome except success (85) and an offline user (321).
		what = 86;
		boolean isConnectInternet = NetWorkUtil.isConnectInternet(mContext.get());
		if(isConnectInternet){
			JsonAlarmOnOffInfo jsonInfo = new JsonAlarmOnOffInfo();
			jsonInfo.setDeviceMac(deviceMac);
			jsonInfo.setDecode(mTimeInfo.getTaskType());
			jsonInfo.setAllOnOff(mTimeInfo.getIsOnCode());
			jsonInfo.setRuncode(mTimeInfo.getRunCode());
			jsonInfo.setSessionId(sessionId);
			
			try {
				ReturnObj ret = saveToServer(jsonInfo, "onOff");
				if(ret.isSucc()){
					what = 85;
					sendMessageOut(what, msg + mContext.get().getString(R.string.m_onoff_alarm_success));
				}else{
					//convert to opposite state 
					mTimeInfo.setEnable(!isEnable);
					sendMessageOut(what, mContext.get().getString(R.string.m_onoff_alarm_modify));
				}
			} catch (UserOffLineException e) {
				what = 321;
				sendMessageOut(what, e.getMessage());
			} catch (RequestFailException e) {
				//convert to opposite state 
				mTimeInfo.setEnable(!isEnable);
				sendMessageOut(what, e.getMessage());
			}
			
		}else{
			//convert to opposite state 
			mTimeInfo.setEnable(!isEnable);
			sendMessageOut(what, mContext.get().getString(R.string.m_network_disconnect));
		}
		return null;
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		// Drops the task reference once the work is done, before the base onPostExecute runs.
		this.mTimeInfo = null;
		super.onPostExecute(result);
	}

	
}
