/*
 * Queries the quick functions of one list type for a user on the background thread into a private
 * list. onPostExecute swaps that list into the caller's and sends 5. The caller's list therefore
 * changes only on the main thread, and a failed query leaves it as it was.
 */
package com.pelsaro.asynctask.mding.main;

import android.content.Context;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;

import java.util.List;

/**
 * Task of loading the quick functions of a user from the store into the caller's list (refilled in
 * place): type 0 the app list (phone functions, installed apps), 1 the device list (sockets, IR
 * settings). args[0] is the user name; ends with message 5.
 */
public class MRefreshAppInfoAsyncTask extends BaseAsyncTask {

    private List<MConfigInfoVO> mDataList;

    /**
     * Null until a query returns; it stays null when the query throws.
     */
    private List<MConfigInfoVO> loaded;

    private int mType;

    public MRefreshAppInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,
            List<MConfigInfoVO> dataList, int type) {
        super(context, handler);
        this.mDataList = dataList;
        this.mType = type;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        this.userName = args[0];
        try {
            MAppDataController controller = new MAppDataController(this.mContext.get());
            // Only 0 picks the app list; any other value, not just 1, queries the device list.
            loaded = mType == 0 ? controller.queryAppConfigInfos(userName)
                    : controller.queryDeviceAppConfigInfos(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** the adapter's list is refilled on the screen's thread, as the list view shows it */
    @Override
    public void onPostExecute(Boolean result) {
        // Null keeps the old entries; an empty result clears the list.
        if (loaded != null) {
            mDataList.clear();
            mDataList.addAll(loaded);
        }
        // Sent in every case, so 5 means only that the task has ended.
        this.sendMessageOut(5, "");
        super.onPostExecute(result);
    }
}
