/*
 * Gathers the current user's stored controller settings for a group view and appends them to the
 * caller's list. A setting qualifies if its code matches the current controller's code, or any
 * code when the current code is "99", and if it is not an air template. In each qualifying
 * setting, key/value entries with an empty value or a value containing a comma are removed. The
 * rest are tagged with the setting's name and code. Only settings with at least one remaining
 * entry are added, and then code 404 is posted with empty text.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.util.List;

public class RefreshGroupSettingInfoAsyncTask extends BaseAsyncTask {

	private List<AttachControllerSettingVO> mSettings;

	private AttachControllerSettingVO mCurControllerSettingVO;

	private AttachRemoteController arcController;

	private Boolean mIsCustom;

	public RefreshGroupSettingInfoAsyncTask(Context context,
			BaseActivity.MessageHandler handler, List<AttachControllerSettingVO> settings,
			AttachControllerSettingVO curControllerSettingVO) {
		super(context, handler);
		mSettings = settings;
		this.mCurControllerSettingVO = curControllerSettingVO;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// params[0] is the user name whose stored settings are scanned.
		String userName = params[0];

		arcController = new AttachRemoteController(mContext.get());

		List<AttachControllerSettingVO> localSettingInfos = arcController
				.querySettingInfo(userName);
		String mCode = mCurControllerSettingVO.getCode();
		for (AttachControllerSettingVO settingInfo : localSettingInfos) {
			if ("99".equals(mCode) || settingInfo.getCode().equals(mCode)) {
				if (!settingInfo.isAirTemplate()) {
					List<AttachControllerKey2ValueVO> key2Values = settingInfo
							.getKey2Values();
					String settingName = settingInfo.getName();
					// Iterating an array snapshot lets entries be removed from key2Values inside
					// the loop without a ConcurrentModificationException.
					Object tempObjs[] = settingInfo.getKey2Values().toArray();
					for (Object obj : tempObjs) {
						AttachControllerKey2ValueVO tempKey2Value = (AttachControllerKey2ValueVO) obj;
						if (TextUtils.isEmpty(tempKey2Value.getValue())
								|| tempKey2Value.getValue().contains(",")) {
							key2Values.remove(tempKey2Value);
						} else {
							tempKey2Value.setSettingName(settingName);
							tempKey2Value.setCode(settingInfo.getCode());
						}
					}
					// A setting whose entries were all removed is left out of mSettings.
					if (key2Values.size() > 0) {
						mSettings.add(settingInfo);
					}
				}
			}
		}
		// 404 is the only code posted; this task has no failure path.
		what = 404;
		msg = "";
		sendMessageOut(what, msg);
		return null;
	}

}
