/*
 * Saves an imported air-conditioner remote through the parent task's flow and changes only where
 * its keys come from.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.util.List;

/**
 * @description 保存导入的空调遥控器: like AddControllerInfoAsyncTask, but the keys are those the air
 *              import screen learns one by one: the cloud controller's keys when the user switched to
 *              them (isSingle), else the air template's keys (not learned yet). The setting is an air template remote.
 *              Reports 389 when stored, 4 with a message when not.
 */
public class AddControllerImportInfoAsyncTask extends AddControllerInfoAsyncTask {

	private boolean mIsSingle;

	public AddControllerImportInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,
			AttachControllerSettingVO settingInfo, String jsonInfo, boolean isSingle) {
		super(context, handler, settingInfo, jsonInfo);
		mIsSingle = isSingle;
		// Marks the caller's setting object as an air template before doInBackground stores it,
		// and the flag stays on that object even if the save fails.
		settingInfo.setAirTemplate(true);
	}

	@Override
	protected List<AttachControllerKey2ValueVO> loadKeys(AttachRemoteController arc) {
		// Without isSingle the cloud JSON is never read; with it, an empty or unparsable reply
		// still falls back to the template keys.
		List<AttachControllerKey2ValueVO> keys = mIsSingle ? loadCloudKeys() : null;
		if (keys == null || keys.size() == 0) {
			keys = loadTemplateKeys(arc);
		}
		return keys;
	}
}
