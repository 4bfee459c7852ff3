/*
 * Sends an attachment's push-notification time window and its enable flag to the server under
 * "setAttachmentPushTime", stamped with the phone's current time. It reports the outcome through
 * the inherited message handler using the same codes as the monitor-time task.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.asyncJson.attach.JsonSetPartsTimeInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.DateUtil;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.Date;

public class PartsPushTimeAnysctask extends BaseAsyncTask {

    public PartsPushTimeAnysctask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // params order is session id, device MAC, attachment MAC, begin, end, enable, so six
        // entries are expected. sessionId here is a local used only for this request; the
        // inherited field is left unset.
        String sessionId = params[0];
        String deviceMac = params[1];
        String appendixMac = params[2];
        String begin = params[3];
        String end = params[4];
        String enable = params[5];
        boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
        // 34 remains the result only when there is no connection.
        what = 34;
        if (isConnected) {
            JsonSetPartsTimeInfo jsonInfo = new JsonSetPartsTimeInfo();
            jsonInfo.setSessionId(sessionId);
            jsonInfo.setDeviceMac(deviceMac);
            jsonInfo.setAppendixMac(appendixMac);
            jsonInfo.setBegin(begin);
            jsonInfo.setEnd(end);
            // The mobile time is taken at send time and formatted by DateUtil.getTimeFormatTime.
            jsonInfo.setMobileTime(DateUtil.getTimeFormatTime(new Date()));
            jsonInfo.setEnable(enable);
            try {
                ReturnObj result = saveToServer(jsonInfo, "setAttachmentPushTime");
                // 2050 means success and 2051 means refused. Offline gives 321 and a failed
                // request gives 2343, both with the exception message.
                if (result.isSucc()) {
                    what = 2050;
                    msg = "";
                } else {
                    what = 2051;
                    msg = "";
                }
            } catch (UserOffLineException e) {
                what = 321;
                msg = e.getMessage();
                e.printStackTrace();
            } catch (RequestFailException e) {
                what = 2343;
                msg = e.getMessage();
                e.printStackTrace();
            }
            sendMessageOut(what, msg);
        } else {
            sendMessageOut(what, mContext.get().getString(R.string.m_network_disconnect));
        }
        return null;
    }
}
