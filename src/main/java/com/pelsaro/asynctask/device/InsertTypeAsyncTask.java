/*
 * Inserts a device type named by the first parameter and reports the result to the handler. On
 * success it sends what 2 with the type name. On failure it sends what 4 with the localized
 * failure text. It returns whether the insert succeeded.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;

import com.velneria.vo.device.DeviceTypeVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;

public class InsertTypeAsyncTask extends BaseAsyncTask {

	/**
	 * Hides the inherited what, so only this class's copy is set here.
	 */
	private int what;

	public InsertTypeAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... param) {
		String typeName = param[0];
		DeviceInfoController controller = new DeviceInfoController(mContext.get());
		DeviceTypeVO typeVO = new DeviceTypeVO();
		typeVO.setDeviceType(typeName);
		boolean isSucc = controller.insertDeviceTypeInfo(typeVO);
		if (isSucc) {
			what = 2;
			// info is shared through the base class, so it is cleared to keep keys from an earlier
			// message out of this one.
			info.clear();
			info.put("msg", typeName);
			EventManager.sendMsgToHandle(m_handler, what, info);
		} else {
			what = 4;
			info.clear();
			info.put("msg", mContext.get().getString(R.string.m_insert_type_fail));
			EventManager.sendMsgToHandle(m_handler, what, info);
		}
		// The same result goes to the handler above and to the AsyncTask result.
		return isSucc;
	}

}
