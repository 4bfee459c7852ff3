/*
 * Removes one key mapping of a controller from local storage. It then re-saves the controller with
 * a state derived from its current one and sends code 391 with empty text.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.lang.ref.WeakReference;

/**
 * 删除控制器Key映射信息
 */
public class DeleteKeyInfoAsyncTask extends BaseAsyncTask {

	/*
	 * 待删除key映射实体
	 */
	private AttachControllerKey2ValueVO mKey2Value;
	/*
	 * 当前选中控制器信息
	 */
	private WeakReference<AttachControllerSettingVO> mSettingInfo;
	
	/**
	 * 删除控制器Key映射信息任务
	 * 
	 * @param context 上下文信息
	 * @param handler 消息处理器
	 * @param key2Value key映射信息实体
	 * @param settingVO 当前选中控制器信息
	 */
	public DeleteKeyInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,AttachControllerKey2ValueVO key2Value,
			AttachControllerSettingVO settingVO) {
		super(context, handler);

		this.mKey2Value = key2Value;
		
		// The controller is held only weakly, so doInBackground needs the caller to keep its own
		// reference until the task runs.
		this.mSettingInfo = new WeakReference<AttachControllerSettingVO>(settingVO);
	}

	@Override
	protected Boolean doInBackground(String... params) {		
		/*
		 * 删除控制器按键信息
		 */
		AttachRemoteController arcController = new AttachRemoteController(mContext.get());
		arcController.deleteKey2ValueInfo(this.mKey2Value);
		
		// A controller in state 1 is saved with 1 again; any other state, for example 0 or 3, is
		// saved with 2.
		if (mSettingInfo.get().getState() != 1) {
			arcController.updateSettingInfo(mSettingInfo.get(), 2);
		} else {
			arcController.updateSettingInfo(mSettingInfo.get(), 1);
		}	
		what = 391;
		msg = "";

		sendMessageOut(what, msg);		
		return null;
	}
}
