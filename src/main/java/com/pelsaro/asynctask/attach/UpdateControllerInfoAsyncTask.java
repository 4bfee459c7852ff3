/*
 * Saves a controller's edited settings in the background and then keeps the matching app config
 * entry's title in step with the controller's name. It posts code 1 before any work. It then sets
 * the setting's state to 2 and, when params[0] is non-empty, marks the image for update and
 * records that path. Next it writes the setting through AttachRemoteController and renames the
 * config entry found for the setting's user name, type 4 and id. It finally posts 392 on success,
 * or 4 with a localized failure text if any step throws.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;

/**
 * @description 更新指定控制器的信息
 * @file UpdateControllerInfoAsyncTask.java
 */
public class UpdateControllerInfoAsyncTask extends BaseAsyncTask {
    /**
     * Held weakly, and every use calls get() again instead of caching the object.
     */
    private WeakReference<AttachControllerSettingVO> mSettingInfo;

    public UpdateControllerInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, AttachControllerSettingVO settingInfo) {
        super(context, handler);
        mSettingInfo = new WeakReference<AttachControllerSettingVO>(settingInfo);
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        // params[0] is the image path, and a null or empty path leaves the image flag and path
        // untouched.
        String imgFilePath = params[0];
        this.what = 1;
        msg = "";
        sendMessageOut(what, msg);
        try {
            AttachRemoteController arcController = new AttachRemoteController(mContext.get());
            mSettingInfo.get().setState(2);
            if (!TextUtils.isEmpty(imgFilePath)) { // 标明需要更新图片
                mSettingInfo.get().setNeedUpdateImage(true);
                mSettingInfo.get().setState(2);
                mSettingInfo.get().setImgFath(imgFilePath);
            }
            arcController.updateSettingInfo(mSettingInfo.get());
            MAppDataController controller = new MAppDataController(mContext.get());
            // If no config entry matches, the setting is still saved and the task still reports
            // 392.
            MConfigInfoVO configVO = controller.queryMSettingConfigInfo(mSettingInfo.get().getUserName(), 4, mSettingInfo.get().getId());
            if (configVO != null) {
                configVO.setTitle(mSettingInfo.get().getName());
                controller.insertOrUpdateAppConfigInfo(configVO);
            }
            // Reached only when every step above finished without throwing.
            this.what = 392;
            this.msg = "";
        } catch (final Exception e) {
            this.what = 4;
            this.msg = mContext.get().getString(R.string.m_update_controller_save_fail);
        }
        sendMessageOut(what, msg);
        // Always returns null, so the outcome reaches the handler only through the message codes.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.pelsaro.asynctask.base.BaseAsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs after super has already cleared mContext and the message map.
        mSettingInfo.clear();
        mSettingInfo = null;
    }
}
