/*
 * Builds one HotAppInfo row for each server entry off the main thread and marks each row installed
 * or not through the PackageManager. The rows go to the listener in onPostExecute, on the main
 * thread. It extends the platform AsyncTask directly, so no handler messages are sent. The input
 * list is copied at construction, so later changes to the caller's list don't reach a running
 * task.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.velneria.vo.asyncJson.mding.add.JsonHotAppItemRetInfo;
import com.velneria.vo.mding.add.HotAppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Task of turning the hot apps of the server into list rows and comparing them with the apps
 * installed on the phone: an installed one can be opened (state 2), any other downloaded (state 0).
 */
public class Compare2LocalAppTask extends AsyncTask<Void, Void, List<HotAppInfo>> {

    /** Told the rows once they are ready. */
    public interface ICompare2LocalAppListener {
        /**
         * Called on the main thread with the rows in server order; the list may be empty.
         */
        public void ICompare2LocalAppSucess(List<HotAppInfo> adapter_datas);
    }

    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_OPEN = 2;

    /**
     * Weakly held, so a running task does not keep the screen's context alive; once it is
     * collected, no rows are built.
     */
    private WeakReference<Context> mContext;
    private ICompare2LocalAppListener mListener;
    private List<JsonHotAppItemRetInfo> mHotApps;

    public Compare2LocalAppTask(Context context, ICompare2LocalAppListener listener,
            List<JsonHotAppItemRetInfo> hotApps) {
        this.mContext = new WeakReference<Context>(context);
        this.mListener = listener;
        // A null list throws here, in the constructor, rather than in the background.
        this.mHotApps = new ArrayList<JsonHotAppItemRetInfo>(hotApps);
    }

    @Override
    protected List<HotAppInfo> doInBackground(Void... params) {
        List<HotAppInfo> datas = new ArrayList<HotAppInfo>();
        Context context = mContext.get();
        if (context == null) {
            // With no context left, an empty list is still handed to the listener.
            return datas;
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < mHotApps.size(); i++) {
            JsonHotAppItemRetInfo item = mHotApps.get(i);
            HotAppInfo info = new HotAppInfo();
            // id is the row's index in server order; the third entry gets id 2.
            info.id = i;
            info.appId = item.getAppid();
            info.sort = item.getSort();
            info.shopName = item.getShopName();
            info.shopRemark = item.getShopRemark();
            info.shopNumber = item.getShopNumber();
            info.shopSize = item.getShopSize();
            info.pictureUrl = item.getPictureUrl();
            info.url = item.getUrl();
            info.appurl = item.getAppurl();
            info.packageName = item.getPackageName();
            info.state = isInstalled(pm, info.packageName) ? STATE_OPEN : STATE_DOWNLOAD;
            datas.add(info);
        }
        return datas;
    }

    private boolean isInstalled(PackageManager pm, String packageName) {
        // With no package name there is nothing to look up, so the row is shown as downloadable.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; any
            // other outcome counts as installed.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(List<HotAppInfo> result) {
        // With no listener the rows are dropped.
        if (mListener != null) {
            mListener.ICompare2LocalAppSucess(result);
        }
    }
}
