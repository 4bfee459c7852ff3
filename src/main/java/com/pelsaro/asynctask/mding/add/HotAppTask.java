/*
 * Asks the server for the hot app list in the background and passes the outcome to the activity's
 * message handler. With a connection, the session id from the first argument goes to saveToServer
 * under "nailShop". On success the reply text is parsed into a result object and sent out as 291;
 * on failure the server's message is sent as 292. With no connection, 34 is sent with a localized
 * network-disconnect string.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.mding.add.JsonHotAppList;
import com.velneria.vo.asyncJson.mding.add.JsonHotAppListRetInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;

/**
 * Task of requesting for hot app list.
 * 
 */
public class HotAppTask extends BaseAsyncTask {
    
    private Context _Context;

    /** 
     * Create an instance of this class.
     * @param context Context
     * @param handler Handler
     */
    public HotAppTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
        this._Context = context;
    }
    
    @Override
    protected Boolean doInBackground(String... args) {
        String sessionId = args[0];
        boolean isConnected = NetWorkUtil.isConnectInternet(this.mContext.get());
        if (isConnected) {
            JsonHotAppList jsonHotAppList = new JsonHotAppList();
            jsonHotAppList.setSessionId(sessionId);
            ReturnObj ret = this.saveToServer(jsonHotAppList, "nailShop");
            if (ret.isSucc()) {
                JsonHotAppListRetInfo jsonHotAppListRetInfo = JsonUtil.
                        readObjectFromJson(ret.getMsg(), JsonHotAppListRetInfo.class);
                // If parsing yields null, no message is sent at all, so the handler hears nothing
                // in that case.
                if (jsonHotAppListRetInfo != null) {
                    this.sendMessageOut(291, jsonHotAppListRetInfo);
                }
            }
            else {
                this.sendMessageOut(292, ret.getMsg());
            }
        }
        else {
            // The what field is set only on this path; the server success and failure paths leave
            // it as it was.
            this.what = 34;
            this.sendMessageOut(34, this.mContext.get().
                    getString(R.string.m_network_disconnect));
        }
        return null;
    }

}
