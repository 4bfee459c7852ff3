/*
 * Sends an attachment's monitoring time window (begin and end) for a device to the server under
 * "setAttachmentCheckTime". It then posts the outcome through the inherited message handler as a
 * what code and a message.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.asyncJson.attach.JsonSetMonitorTimeInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

public class PartsMonitorTimeAsyncTask extends BaseAsyncTask {

    private ReturnObj result;

    public PartsMonitorTimeAsyncTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params must hold, in order, session id, device MAC, attachment MAC, begin and end. Fewer
        // than five entries throws ArrayIndexOutOfBoundsException.
        sessionId = params[0];
        String deviceMac = params[1];
        String appendixMac = params[2];
        String begin = params[3];
        String end = params[4];
        boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
        // 34 is preset as the no-network code and is replaced only once the request is made.
        what = 34;
        if (isConnected) {
            JsonSetMonitorTimeInfo info = new JsonSetMonitorTimeInfo();
            info.setSessionId(sessionId);
            info.setDeviceMac(deviceMac);
            info.setAppendixMac(appendixMac);
            info.setBegin(begin);
            info.setEnd(end);
            try {
                result = saveToServer(info, "setAttachmentCheckTime");

                // 2050 means the server accepted the window and 2051 means it refused it. Offline
                // gives 321 and a failed request gives 2343; both carry the exception message.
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
            // Without a connection no request is made, and the message is the disconnect text.
            sendMessageOut(what, mContext.get().getString(R.string.m_network_disconnect));
        }
        return null;
    }
}
