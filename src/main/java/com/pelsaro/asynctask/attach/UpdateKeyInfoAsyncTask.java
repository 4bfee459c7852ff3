/*
 * Renames one controller key in the background, with params[0] as the new name. When a key list
 * was passed, the key is saved as a group whose value is built from that list; otherwise the key
 * keeps its existing value. A new VO copy is written first, and the caller's key object is changed
 * only after the write reports success. On success the setting's upload state is rewritten, the
 * key is added to the setting's key list if it is missing, and code 403 is posted. A failed write
 * posts nothing.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @description 更新按键上的文字
 * @file UpdateKeyInfoAsyncTask.java
 */
public class UpdateKeyInfoAsyncTask extends BaseAsyncTask {

    private WeakReference<AttachControllerKey2ValueVO> mKey2Value;
    /**
     * Held strongly, unlike the two weak references, and a non-null list selects the group save
     * path.
     */
    private List<AttachControllerKey2ValueVO> mKey2Values;
    private WeakReference<AttachControllerSettingVO> mSettingInfo;

    public UpdateKeyInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, AttachControllerKey2ValueVO key2Value, List<AttachControllerKey2ValueVO> key2Values, AttachControllerSettingVO settingVO) {
        super(context, handler);
        mKey2Value = new WeakReference<AttachControllerKey2ValueVO>(key2Value);
        mKey2Values = key2Values;
        mSettingInfo = new WeakReference<AttachControllerSettingVO>(settingVO);
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        final String name = params[0];

        boolean isSucc;
        AttachRemoteController arcController = new AttachRemoteController(mContext.get());
        if (mKey2Values != null) {
            isSucc = this.saveGroupInfo(name,arcController);;
        } else {
            isSucc = this.saveInfo(name,arcController);
        }
        if (isSucc) {
            // 设置上传状态
            if (mSettingInfo.get().getState() != 1) {
                arcController.updateSettingInfo(mSettingInfo.get(), 2);
            } else {
                arcController.updateSettingInfo(mSettingInfo.get(), 1);
            }
            // Relies on contains, and so on the VO's equals, to keep the same key from being added
            // twice.
            if (!mSettingInfo.get().getKey2Values().contains(mKey2Value.get())) {
                mSettingInfo.get().getKey2Values().add(mKey2Value.get());
            }
            this.what = 403;
            this.msg = "";
            // This is the only message the task sends, so the handler hears nothing when the save
            // fails.
            this.sendMessageOut(what, msg);
        }
        return null;
    }

    /**
     * Builds a fresh VO with the new name plus the original setting id, key, position and value. A
     * failed write therefore leaves the caller's object with its old name.
     */
    private boolean saveInfo(final String name,AttachRemoteController arcController ) {
        final AttachControllerKey2ValueVO keyInfo = new AttachControllerKey2ValueVO();
        keyInfo.setSettingId(mKey2Value.get().getSettingId());
        keyInfo.setKey(mKey2Value.get().getKey());
        keyInfo.setPosition(mKey2Value.get().getPosition());
        keyInfo.setName(name);
        keyInfo.setValue(mKey2Value.get().getValue());
        final boolean isSucc = arcController.insertOrUpdateKey2ValueInfo(keyInfo);
        if (isSucc) {
            mKey2Value.get().setName(name);
        }
        return isSucc;
    }

    /**
     * Works like saveInfo, but the stored value is the group string built from mKey2Values. On
     * success both the name and that value are copied onto the caller's key.
     */
    private boolean saveGroupInfo(final String name,AttachRemoteController arcController ) {
        final AttachControllerKey2ValueVO keyInfo = new AttachControllerKey2ValueVO();
        keyInfo.setSettingId(mKey2Value.get().getSettingId());
        keyInfo.setKey(mKey2Value.get().getKey());
        keyInfo.setPosition(mKey2Value.get().getPosition());
        keyInfo.setName(name);
        // This string is what the caller's key receives as its value after a successful write.
        final String value = AttachManager.getGroupValueStr(mKey2Values);
        keyInfo.setValue(AttachManager.getGroupValueStr(mKey2Values));
        final boolean isSucc = arcController.insertOrUpdateKey2ValueInfo(keyInfo);
        if (isSucc) {
            mKey2Value.get().setName(name);
            mKey2Value.get().setValue(value);
        }
        return isSucc;
    }
}
