/*
 * Deletes a batch of alarms from one device on the server in the background. doInBackground sends
 * a 273 progress message, puts the run code of every item in the current list into the request,
 * and posts it to "removeAlarms". On a succ reply it removes those items from the alarm list given
 * to the constructor and reports 274. Otherwise it reports 275, or 321 for an offline user, and
 * with no network it reports 34. It always returns null, so the result travels only through
 * sendMessageOut.
 */
package com.pelsaro.asynctask.job;

import android.content.Context;

import com.velneria.vo.asyncJson.job.JsonAlarmDeleteInfo;
import com.velneria.vo.base.AbstractTimeInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.time.AlarmInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * delete alarm info asynctask
 */
public class DeleteAlarmInfoAsyncTask extends BaseAsyncTask {
	private List<AbstractTimeInfo> mCurTaskList;
	/**
	 * List changed in place on success; removeAll drops each element that curList contains by
	 * equals.
	 */
	private List<AlarmInfo> mAlarmList;
	private Context context;
	private String deviceMac;
	
	public DeleteAlarmInfoAsyncTask(Context mContext,BaseActivity.MessageHandler mHandler,List<AbstractTimeInfo> curList,List<AlarmInfo> alarmList) {
        super(mContext, mHandler);
        this.context = mContext;
        this.mCurTaskList = curList;
        this.mAlarmList = alarmList;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		what = 273;
		sendMessageOut(what, mContext.get().getString(R.string.m_delete_alarm_deleting));
		
		// Expects params[0] as the session id and params[1] as the device MAC.
		this.sessionId = params[0];
		this.deviceMac = params[1];
		
		// here we use number 34 stand for failure
		what = 34;
		String message;
		boolean isConnectInternet = NetWorkUtil.isConnectInternet(mContext.get());
		if(isConnectInternet){
			String path = "removeAlarms";
			JsonAlarmDeleteInfo delInfo = new JsonAlarmDeleteInfo();
			// Set before the request so that a non-succ reply reports 275 with the fail text plus
			// the server's message.
			what = 275;
			delInfo.setDeviceMac(deviceMac);
			delInfo.setSessionId(sessionId);
			List<String> identityList = delInfo.getIdentityList();
			for(AbstractTimeInfo timeInfo : mCurTaskList){
				identityList.add(timeInfo.getRunCode());
			}
			try {
				ReturnObj obj = saveToServer(delInfo, path);
				if(obj.isSucc()){
					// The local list changes only after the server confirms the delete.
					mAlarmList.removeAll(mCurTaskList);
					what = 274;
					message = mContext.get().getString(R.string.m_delete_alarm_success);
				}else{
					message = mContext.get().getString(R.string.m_delete_alarm_fail) + obj.getMsg();
				}
			} catch (UserOffLineException e) {
				what = 321;
				message = e.getMessage();
			} catch (RequestFailException e) {
				what = 275;
				message = e.getMessage();
			}
			
		}else{
			message = context.getResources().getString(R.string.tip_network);
		}
		sendMessageOut(what, message);
		return null;
	}

}
