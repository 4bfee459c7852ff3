/*
 * Sends a new gas alarm threshold to the server with "setAlertValue". The params are board MAC,
 * appendix MAC, the threshold in decimal, and session id. The threshold is re-encoded as four hex
 * digits before sending, and the outcome is reported through one sendMessageOut at the end.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.asyncJson.attach.JsonGasWarnValueParamInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 更新煤气保存信息异步请求类
 */
public class GasWarnValueUpdateAsyncTask extends BaseAsyncTask {

    public GasWarnValueUpdateAsyncTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean isConnectInternet = NetWorkUtil.isConnectInternet(mContext.get());
        if (isConnectInternet) {
            String mac = params[0]; // 主板mac
        	String appendixMac = params[1]; //设备mac
        	String value = params[2]; // 报警阀值
        	sessionId = params[3];
        	
        	/***********************************构造传输数据**********************************/
			JsonGasWarnValueParamInfo jsonInfo = new JsonGasWarnValueParamInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(mac);
			jsonInfo.setAppendixMac(appendixMac);
			// The decimal threshold becomes four hex digits: "50" gives "32", which is padded to
			// "000032" and then cut to its last four characters, "0032". Values above 65535 keep
			// only their lowest four hex digits, and a non-numeric string throws
			// NumberFormatException before any request is made.
			value = "0000" + Integer.toHexString(Integer.valueOf(value)); 
			value = value.substring(value.length() - 4, value.length());
			jsonInfo.setAlertValue(value);
			
            try {
           /************************************调用接口*********************************/            
                ReturnObj ret =  saveToServer(jsonInfo,"setAlertValue");
            if (ret.isSucc()) {
            		   what = 5; // 保存成功
                       msg = ResourcesUtil.getString(mContext.get(), R.string.attach_gas_saveWarnValue_succ);
                   }
            } catch (UserOffLineException e) {
            	what = 321;
            	msg = "";
			} catch (RequestFailException e) {
		           // A request failure also uses code 5, so the handler can tell it from success
		           // only by the text.
		           what = 5;
		           msg = ResourcesUtil.getString(mContext.get(), R.string.attach_gas_saveWarnValue_fail);
			}
        } else {
        	 what = 34;
        	 msg = ResourcesUtil.getString(mContext.get(), R.string.tip_network);
        }

        sendMessageOut(what, msg);
        return null;
    }
}
