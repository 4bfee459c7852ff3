/*
 * Fetches a gas sensor's settings and readings from the server with "getAttGasInfo" and stores
 * them as an AttachGasInfo on the AttachmentInfo given to the constructor. As in the infrared
 * task, params[0..2] are session id, device MAC and appendix MAC. A code-1 message goes out first,
 * and code 34 is reported with the network error text when offline. On success, the hex gas and
 * alert values are converted to decimal strings before being stored.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.JsonGasRetInfo;
import com.velneria.vo.asyncJson.attach.JsonPartInfo;
import com.velneria.vo.attach.AttachGasInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 煤气传感器请求Task
 */
public class GasAsynctask extends BaseAsyncTask {
	private  AttachmentInfo mAttachInfo;
	private  ReturnObj result;
	private  AttachGasInfo gasInfo;


	public GasAsynctask(Context context, BaseActivity.MessageHandler handler, AttachmentInfo attachInfo) {
		super(context, handler);
		mAttachInfo = attachInfo;
		gasInfo=new AttachGasInfo();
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
		
		boolean isConntected = NetWorkUtil.isConnectInternet(mContext.get());

		sendMessageOut(1, "");
		what=34;
		if (isConntected) {

			
			/*
			 * 初始化Json参数
			 */			
			JsonPartInfo info = new JsonPartInfo();			
			info.setSessionId(sessionId);
			info.setDeviceMac(deviceMac); 
			info.setAppendixMac(appendixMac); 			


			try {
				result=saveToServer(info, "getAttGasInfo");
				if (result.isSucc()) {
				JsonGasRetInfo jsoninfo=JsonUtil.readObjectFromJson(result.getMsg(), JsonGasRetInfo.class);
				gasInfo.setAppendixMac(jsoninfo.getAppendixMac());
				gasInfo.setChkBegin(jsoninfo.getChkBegin());						
				gasInfo.setChkEnd(jsoninfo.getChkEnd());
				gasInfo.setPushBegin(jsoninfo.getPushBegin());
				gasInfo.setPushEnd(jsoninfo.getPushEnd());
				gasInfo.setDeviceMac(jsoninfo.getDeviceMac());
				// An empty or null gas value stays 0; otherwise it is read as hexadecimal, so "1A"
				// becomes 26 and is stored as the string "26". A non-hex value throws
				// NumberFormatException, which the generic catch below turns into code 2343.
				int value  = 0;
		        
				 if(!TextUtils.isEmpty(jsoninfo.getGasValue()))
				 {       	 
		      		value = Integer.parseInt(jsoninfo.getGasValue(), 16); 
				 } 
				gasInfo.setGasValue(value+"");
				gasInfo.setPushEnable(jsoninfo.getPushEnable()); 


		          // 十六进制报警阀值字符串转换为10进制
		          if(!TextUtils.isEmpty(jsoninfo.getAlertValue())){
					// The alert value is converted the same way, for example "32" becomes 50 and
					// is stored as "50".
					value = Integer.parseInt(jsoninfo.getAlertValue(), 16); 
		          } else {
					value = 0;
		          }
				gasInfo.setAlertValue(value+"");
				gasInfo.setLog(jsoninfo.getLog());
				mAttachInfo.setGasInfo(gasInfo);
					
					what=2312;
					msg="";
				}else{
					what=2313;
					msg="";
				}

			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what=2343;
				msg = e.getMessage();
				// Only the exact message "9965" switches the reported code to 2312.
				if ("9965".equals(msg)) {
				what=2312;
			}
				
				gasInfo.setAppendixMac(appendixMac);
				gasInfo.setDeviceMac(deviceMac);
				gasInfo.setAlertValue("50");
				gasInfo.setLog("0");
				gasInfo.setChkBegin("00:00");
				gasInfo.setChkEnd("24:00");
				gasInfo.setPushBegin("00:00");
				gasInfo.setPushEnd("24:00");
				gasInfo.setGasValue("1");
				gasInfo.setPushEnable("1");
				
				mAttachInfo.setGasInfo(gasInfo);
				
			}catch(Exception e ){
				// Any other exception, including a JSON or hex parsing failure, reports 2343 with
				// its message; the "9965" check repeats the one above together with the default
				// record.
				what=2343;
				msg = e.getMessage();
				if ("9965".equals(msg)) {
					what=2312;
					gasInfo.setAppendixMac(appendixMac);
					gasInfo.setDeviceMac(deviceMac);
					gasInfo.setAlertValue("50");
					gasInfo.setLog("0");
					gasInfo.setChkBegin("00:00");
					gasInfo.setChkEnd("24:00");
					gasInfo.setPushBegin("00:00");
					gasInfo.setPushEnd("24:00");
					gasInfo.setGasValue("1");
					gasInfo.setPushEnable("1");
					
					mAttachInfo.setGasInfo(gasInfo);
			}
				
			}

			sendMessageOut(what, msg);
		} else {
			
			sendMessageOut(what, mContext.get().getString(R.string.m_network_error));
		}

		return null;

	}	
	
}
