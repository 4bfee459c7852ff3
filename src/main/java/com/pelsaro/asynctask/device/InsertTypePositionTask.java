/*
 * Inserts a device position named by the first parameter and reports the result to the handler. On
 * success it sends what 2 with the position text. On failure it sends what 4 with the same failure
 * string used for device types. It returns whether the insert succeeded.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.device.DevicePositionVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;

public class InsertTypePositionTask extends BaseAsyncTask {
	/**
	 * Package-private, and it hides the inherited what, so only this class's copy is set here.
	 */
	int what;

	public InsertTypePositionTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String typePosition = params[0];
		DeviceInfoController controller = new DeviceInfoController(mContext.get());
		DevicePositionVO positionVO = new DevicePositionVO();
		positionVO.setDevicePosition(typePosition);
		boolean isSucc = controller.insertDevicePositionInfo(positionVO);
		if (isSucc) {
			what = 2;
			// info is shared through the base class, so it is cleared first to keep an earlier
			// message's keys from carrying over.
			info.clear();
			info.put("msg", typePosition);
			EventManager.sendMsgToHandle(m_handler, what, info);
		} else {
			what = 4;
			info.clear();
			info.put("msg", mContext.get().getString(R.string.m_insert_type_fail));
			EventManager.sendMsgToHandle(m_handler, what, info);
		}
		return isSucc;
	}

}
