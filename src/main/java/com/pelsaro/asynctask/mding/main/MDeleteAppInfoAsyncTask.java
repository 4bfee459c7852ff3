/*
 * Deletes one quick function through MAppDataController and removes it from the caller's list only
 * when the store reports success. Message 2 carries a success or failure text, and the returned
 * Boolean carries the same flag. The list is changed on the background thread.
 */
package com.pelsaro.asynctask.mding.main;

import android.content.Context;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * Task of deleting a quick function: removed from the store and, when that succeeds, from the
 * caller's list. Ends with message 2 carrying the text to show under "msg".
 */
public class MDeleteAppInfoAsyncTask extends BaseAsyncTask {

    private List<MConfigInfoVO> mDataList;

    private MConfigInfoVO mInfo;

    public MDeleteAppInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,
            List<MConfigInfoVO> dataList, MConfigInfoVO info) {
        super(context, handler);
        this.mDataList = dataList;
        this.mInfo = info;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        MAppDataController controller = new MAppDataController(this.mContext.get());
        boolean isSucc = controller.deleteAppInfo(mInfo);
        if (isSucc) {
            // List.remove(Object) drops the first element equal to mInfo; nothing changes if there
            // is none.
            mDataList.remove(mInfo);
            this.msg = this.mContext.get().getString(R.string.power_delete_succ);
        } else {
            this.msg = this.mContext.get().getString(R.string.devicelist_toast_deleteFail);
        }
        // Message 2 is sent in both cases; only the text tells success from failure.
        this.sendMessageOut(2, this.msg);
        return isSucc;
    }
}
