/*
 * Reads one type of fast-dial entry for a user on the background thread into a private list.
 * onPostExecute then swaps that list into the caller's and sends 788. The caller's list therefore
 * changes only on the main thread.
 */
package com.pelsaro.asynctask.mding.fastcall;

import android.content.Context;

import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;

import java.util.List;

/**
 * Task of loading a user's fast-dial contacts of one type into the caller's list (refilled in
 * place). args[0] is the user name; ends with message 788.
 */
public class MRefreshFastCallListAsyncTask extends BaseAsyncTask {

    /**
     * The caller's list; it is changed only in onPostExecute.
     */
    private List<MFastDialMsgInfoVO> mFastCallList;

    /**
     * Stays null when the query throws, which keeps the caller's old entries.
     */
    private List<MFastDialMsgInfoVO> loaded;

    private int mType;

    public MRefreshFastCallListAsyncTask(Context context, BaseActivity.MessageHandler handler,
            List<MFastDialMsgInfoVO> fastCallList, int type) {
        super(context, handler);
        this.mFastCallList = fastCallList;
        this.mType = type;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        this.userName = args[0];
        try {
            MConfigDataController controller = new MConfigDataController(this.mContext.get());
            loaded = controller.queryFastDialInfo(userName, mType);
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
            mFastCallList.clear();
            mFastCallList.addAll(loaded);
        }
        // 788 is sent in every case, so it signals only that the task has ended, not that the
        // query worked.
        this.sendMessageOut(788, "");
        super.onPostExecute(result);
    }
}
