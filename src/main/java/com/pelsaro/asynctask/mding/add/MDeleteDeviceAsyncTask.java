/*
 * Removes the stored configuration of one app entry in the background and reports the result to
 * the handler. The first argument is the user name. The entry's type picks the lookup: type 1 by
 * device MAC, type 4 by setting id. The record found is then passed to deleteAppInfo. On success
 * the entry is reset to not added with gesture -1 and 786 is sent with an empty message; otherwise
 * 787 is sent with a localized failure string.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;

import com.velneria.vo.mding.add.MoheAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

/**
 * Task of deleting a mohe app info.
 * 
 */
public class MDeleteDeviceAsyncTask extends BaseAsyncTask {

    private MoheAppInfo mInfo;
    
    /** 
     * Create an instance of this class.
     * @param context Context
     * @param handler Message Handler
     * @param info Mohe app info.
     */
    public MDeleteDeviceAsyncTask(Context context, BaseActivity.MessageHandler handler, 
            MoheAppInfo info) {
        super(context, handler);
        this.mInfo = info;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        this.userName = args[0];
        MAppDataController mac = new MAppDataController(this.mContext.get());
        
        MConfigInfoVO vo = null;
        if (1 == this.mInfo.type) {
            vo = mac.queryMDeviceConfigInfo(this.userName, this.mInfo.type, 
                    mInfo.deviceMac);
        }
        else if (4 == this.mInfo.type) {
            vo = mac.queryMSettingConfigInfo(this.userName, this.mInfo.type, 
                    mInfo.settindId);
        }
        
        boolean isSucc = mac.deleteAppInfo(vo);
        
        if (isSucc) {
            this.mInfo.hasAdded = false;
            // The caller's info object is changed in place, clearing its gesture along with
            // hasAdded so anyone holding it sees the removal.
            this.mInfo.gesture = -1;
            
            this.what = 786;
            this.msg = "";
        }
        else {
            this.what = 787;
            this.msg = this.mContext.get().
                    getString(R.string.m_delete_device_fail);
        }
        
        this.sendMessageOut(this.what, this.msg);
        
        return null;
    }
    
    public static void main(String[] args) {
    }

}
