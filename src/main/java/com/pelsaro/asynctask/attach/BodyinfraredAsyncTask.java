/*
 * Fetches the infrared settings of one attachment from the server and stores them on the
 * AttachmentInfo passed to the constructor. doInBackground expects session id, device MAC and
 * appendix MAC in params[0..2]. It sends a message with code 1, then either reports a network
 * error or calls saveToServer with "getAttInfraredInfo". A successful reply is parsed as JSON into
 * the task's own infraredInfo object, which is then set on mAttachInfo, and every path ends with
 * one more sendMessageOut.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.JsonBodyinfraredRetInfo;
import com.velneria.vo.asyncJson.attach.JsonPartInfo;
import com.velneria.vo.attach.AttachInfraredInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 人体红外请求Task
 */
public class BodyinfraredAsyncTask extends BaseAsyncTask {
	private  AttachmentInfo mAttachInfo;
	private  AttachInfraredInfo infraredInfo;
	private  ReturnObj result;


	public BodyinfraredAsyncTask(Context context, BaseActivity.MessageHandler handler, AttachmentInfo attachInfo) {
		super(context, handler);
		mAttachInfo = attachInfo;
		infraredInfo=new AttachInfraredInfo();
	}

	@Override
	protected Boolean doInBackground(String... params) {

		/*
		 * 获取传入参数
		 */
		sessionId = params[0];
		String deviceMac = params[1];
		String appendixMac=params[2];
		/*
		 * 初始化参数
		 */
		what = 34;
		// Code 34 is set before the connectivity check so the offline branch below reports with
		// it; the code-1 message goes out first on every run, connected or not.
		sendMessageOut(1, "");
		
		boolean isConntected = NetWorkUtil.isConnectInternet(mContext.get());

		if (isConntected) {

			
			/*
			 * 初始化Json参数
			 */			
			JsonPartInfo info = new JsonPartInfo();			
			info.setSessionId(sessionId);
			info.setDeviceMac(deviceMac);
			info.setAppendixMac(appendixMac);


			try {
				result=saveToServer(info, "getAttInfraredInfo");

				if (result.isSucc()) {					
					Log.i("tag", "红外返回的结果是"+result.getMsg());
				// The reply's msg field holds the JSON body; only the check window, push window,
				// push flag and log are copied, so the MAC fields of infraredInfo stay unset on
				// this path, unlike the default record below.
				JsonBodyinfraredRetInfo jsoninfo=JsonUtil.readObjectFromJson(result.getMsg(), JsonBodyinfraredRetInfo.class);
				infraredInfo.setChkBegin(jsoninfo.getChkBegin());
				infraredInfo.setChkEnd(jsoninfo.getChkEnd());
				infraredInfo.setPushBegin(jsoninfo.getPushBegin());
				infraredInfo.setPushEnd(jsoninfo.getPushEnd());
				infraredInfo.setPushEnable(jsoninfo.getPushEnable());
				infraredInfo.setLog(jsoninfo.getLog());
				// mAttachInfo only gets infraredInfo here or in the "9965" case below; other failures
				// leave it as it was.
				mAttachInfo.setInfraredInfo(infraredInfo);
				
					
					what=2048;
					msg="";
				}else{
					what=2049;
					msg="";
				}

			} catch (UserOffLineException e) {
				// An invalid session reports code 321 with the exception's text and leaves
				// mAttachInfo untouched.
				what = 321;
				msg = e.getMessage();
				e.printStackTrace();
			} catch (RequestFailException e) {
				// Other request failures report 2343 with the exception text unless that text is
				// exactly "9965".
				what = 2343;
				msg = e.getMessage();
				
				// Only for the exact message "9965" (nothing stored yet) is a default record stored
				// (all-day check and push windows, push on) and shown, as GasAsynctask does.
				if ("9965".equals(msg)) {		
					what = 2048;
					
					infraredInfo.setAppendixMac(appendixMac);
					infraredInfo.setDeviceMac(deviceMac);
					infraredInfo.setLog("0");
					infraredInfo.setChkBegin("00:00");
					infraredInfo.setChkEnd("24:00");
					infraredInfo.setPushBegin("00:00");
					infraredInfo.setPushEnd("24:00");
					infraredInfo.setPushEnable("1");
					
					mAttachInfo.setInfraredInfo(infraredInfo);
					
					
				}
			}

			sendMessageOut(what, msg);
		} else {
			sendMessageOut(what, mContext.get().getString(R.string.m_network_error));
		}

		return null;

	}	
	
}
