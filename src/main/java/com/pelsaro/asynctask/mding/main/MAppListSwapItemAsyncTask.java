/*
 * Copies the dragged list in the constructor and passes the copy to
 * MAppDataController.updatePositions on the background thread. The task returns the success flag
 * that updatePositions gives back.
 */
package com.pelsaro.asynctask.mding.main;

import android.content.Context;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;

import java.util.ArrayList;
import java.util.List;

/**
 * Task of saving the order of a quick-function list after a drag: each function's stored position
 * becomes its index in the list. Ends with message 5 (the list is the current one).
 */
public class MAppListSwapItemAsyncTask extends BaseAsyncTask {

    private List<MConfigInfoVO> mDataList;

    private int mType;

    public MAppListSwapItemAsyncTask(List<MConfigInfoVO> dataList, Context context,
            BaseActivity.MessageHandler handler, String userName, int type) {
        super(context, handler);
        // the order as it is now; later drags start their own task
        this.mDataList = new ArrayList<MConfigInfoVO>(dataList);
        this.userName = userName;
        this.mType = type;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        MAppDataController controller = new MAppDataController(this.mContext.get());
        boolean isSucc = controller.updatePositions(mDataList);
        // Sent whether or not updatePositions succeeded; only the returned Boolean tells failure.
        this.sendMessageOut(5, "");
        return isSucc;
    }
}
