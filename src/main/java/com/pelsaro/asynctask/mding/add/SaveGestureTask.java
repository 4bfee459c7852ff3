/*
 * Sends an app's gesture assignment to the server in the background. The arguments are session id,
 * app name, package name, version and action, in that order. With a connection they go to
 * saveToServer under "nailGesture"; without one nothing is sent. No message reaches the handler on
 * any path, and request errors are dropped.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.asyncJson.mding.add.JsonSaveGesture;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;

/**
 * Task of saving gesture info.
 * 
 */
public class SaveGestureTask extends BaseAsyncTask {

    /** 
     * Create an instance of this class.
     * @param context Context
     * @param handler Handler
     */
    public SaveGestureTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        this.sessionId = arg0[0];
        String appName = arg0[1];
        String pakageName = arg0[2];
        String version = arg0[3];
        // TextUtils.isEmpty treats null and "" alike, so both get the default version "1.0".
        if (TextUtils.isEmpty(version)) {
            version = "1.0";
        }
        String action = arg0[4];
        
        boolean isConnected = NetWorkUtil.isConnectInternet(this.mContext.get());
        if (isConnected) {
            JsonSaveGesture jsonSaveGesture = new JsonSaveGesture();
            jsonSaveGesture.setSessionId(this.sessionId);
            jsonSaveGesture.setAppName(appName);
            jsonSaveGesture.setPackageName(pakageName);
            jsonSaveGesture.setVersion(version);
            jsonSaveGesture.setAction(action);
            
            try {
                this.saveToServer(jsonSaveGesture, "nailGesture");
            }
            catch (Exception ex) {
                //ignore
            }
        }
        
        return null;
    }

}
