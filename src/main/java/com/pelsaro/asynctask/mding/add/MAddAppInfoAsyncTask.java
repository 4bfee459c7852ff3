/*
 * Saves one app entry's configuration locally on a background thread and reports the result to the
 * handler. The first argument is the user name. The entry's gesture, title, type, device MAC,
 * setting id and image are copied into a config object and written through
 * insertOrUpdateAppConfigInfo. On success the entry is marked added and 784 is sent; on any
 * exception 785 is sent. Both carry an empty message.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;

import com.velneria.vo.mding.add.MoheAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;

/**
 * Task of adding a mohe app info.
 * 
 */
public class MAddAppInfoAsyncTask extends BaseAsyncTask {

    private MoheAppInfo mInfo;

    /** 
     * Create an instance of this class.
     * @param context Context
     * @param info Mohe app info.
     * @param handler Handler.
     */
    public MAddAppInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, 
            MoheAppInfo info) {
        super(context, handler);
        this.mInfo = info;
    }
    
    @Override
    protected Boolean doInBackground(String... arg0) {
        this.userName = arg0[0];
        try {
            MAppDataController mac = new MAppDataController(this.mContext.get());
            MConfigInfoVO vo = new MConfigInfoVO();
            vo.setGesture(this.mInfo.gesture);
            vo.setTitle(this.mInfo.title);
            vo.setUserName(this.userName);
            vo.setType(this.mInfo.type);
            vo.setDeviceMac(this.mInfo.deviceMac);
            vo.setSettingId(this.mInfo.settindId);
            vo.setImage(this.mInfo.imagePath);
            
            mac.insertOrUpdateAppConfigInfo(vo);
            
            // The passed-in info object is changed in place, so whoever holds it sees hasAdded set
            // once the write succeeds.
            this.mInfo.hasAdded = true;
            
            this.what = 784;
            this.msg = "";
        }
        catch (Exception ex) {
            this.what = 785;
            this.msg = "";
        }
        
        this.sendMessageOut(what, msg);
        
        return null;
    }

}
