/*
 * Writes a custom remote button through AttachRemoteController, either a new one built from the
 * setting or a rename of the chosen one, then marks the setting for sync and reports to the
 * handler. A new button's key and position come from the caller's key list, so that list must hold
 * the setting's current buttons. The database write comes first, and the caller's list and map
 * change only after it succeeds.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.util.List;
import java.util.Map;

/**
 * @description 自定义按钮的新增与改名. params: the button's name, then "add" or "edit".
 *              "add" stores a new own button of the setting (key "custom{n}", the next free n; the
 *              position after the last key; not learned yet), appends it to the caller's key list
 *              and map and reports 389. "edit" renames the chosen button and reports 392. The setting
 *              is marked changed for the next sync (a setting still to be inserted stays so).
 */
public class AddButtonAsyncTask extends BaseAsyncTask {

	private List<AttachControllerKey2ValueVO> mKey2Values;
	private Map<Integer, AttachControllerKey2ValueVO> mKey2ValuesMap;
	/** what the add screen returned (its request: 1 add, 2 rename) */
	private int mFlag;
	private AttachControllerKey2ValueVO mKey2Value;
	private AttachControllerSettingVO mSettingInfo;

	public AddButtonAsyncTask(Context context, BaseActivity.MessageHandler handler,
			List<AttachControllerKey2ValueVO> key2Values, Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap,
			int flag, AttachControllerKey2ValueVO key2Value, AttachControllerSettingVO settingInfo) {
		super(context, handler);
		mKey2Values = key2Values;
		mKey2ValuesMap = key2ValuesMap;
		mFlag = flag;
		mKey2Value = key2Value;
		mSettingInfo = settingInfo;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String name = params[0];
		// Any second parameter other than "add" is treated as a rename.
		boolean isAdd = "add".equals(params[1]);
		AttachRemoteController arc = new AttachRemoteController(mContext.get());
		AttachControllerKey2ValueVO keyInfo;
		if (isAdd) {
			keyInfo = new AttachControllerKey2ValueVO();
			keyInfo.setSettingId(mSettingInfo.getId());
			keyInfo.setCode(mSettingInfo.getCode());
			keyInfo.setKey("custom" + nextCustomIndex());
			keyInfo.setPosition(nextPosition());
		} else {
			if (mKey2Value == null) {
				// A rename with no chosen button ends without sending any message.
				return null;
			}
			keyInfo = mKey2Value;
		}
		// The old name is kept so that a failed write restores it on the object the caller still
		// holds.
		String oldName = keyInfo.getName();
		keyInfo.setName(name);
		if (!arc.insertOrUpdateKey2ValueInfo(keyInfo)) {
			keyInfo.setName(oldName);
			return null;
		}
		// State 1 is kept so a setting not yet inserted on the server stays an insert; any other
		// state becomes 2.
		arc.updateSettingInfo(mSettingInfo, mSettingInfo.getState() == 1 ? 1 : 2);
		if (isAdd) {
			// the caller reads the new button at the end of the list
			mKey2Values.add(keyInfo);
			mKey2ValuesMap.put(keyInfo.getPosition(), keyInfo);
			what = 389;
		} else {
			what = 392;
		}
		sendMessageOut(what, "");
		return null;
	}

	/**
	 * Example: keys custom1, custom3 and power give 4, and a list with no custom key gives 1; the
	 * pattern skips keys like customX, so parseInt only sees digits.
	 */
	private int nextCustomIndex() {
		int index = 0;
		for (AttachControllerKey2ValueVO key2Value : mKey2Values) {
			String key = key2Value.getKey();
			if (key != null && key.matches("custom\\d+")) {
				index = Math.max(index, Integer.parseInt(key.substring("custom".length())));
			}
		}
		return index + 1;
	}

	/**
	 * Starts at -1 so an empty list gives position 0; positions 0, 2 and 5 give 6, so gaps are
	 * never refilled.
	 */
	private int nextPosition() {
		int position = -1;
		for (AttachControllerKey2ValueVO key2Value : mKey2Values) {
			position = Math.max(position, key2Value.getPosition());
		}
		return position + 1;
	}
}
