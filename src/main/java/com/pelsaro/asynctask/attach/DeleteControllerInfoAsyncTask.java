/*
 * Deletes a remote controller locally and then its home-screen shortcut. doInBackground marks the
 * chosen setting with state 3 and saves it. It then drops the setting from the caller's setting
 * list, refreshes the remote data for the user named in params[0], and removes its stored config
 * entry if one exists. onPostExecute afterwards removes the shortcut matching the controller's
 * name and then hands the result to the base class.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.attach.AttachShortCutController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 删除遥控器控制器信息请求关闭异步请求
 */
public class DeleteControllerInfoAsyncTask extends BaseAsyncTask {

	/*
	 * 当前选中控制器信息
	 */
	private AttachControllerSettingVO mSettingInfo;
	/*
	 * 选中控制器信息对应配置信息列表
	 */
	private List<AttachControllerSortInfo> mSortInfoList; 
	/*
	 * 选中设备信息
	 */
	private WeakReference<DeviceInfoVO> mCurDevice;
	
	/*
	 * 控制器配置列表信息
	 */
	private List<AttachControllerSettingVO> mSettingList;
	
	/**
	 * 删除遥控器控制器信息异步任务
	 * 
	 * @param context 上下文环境
	 * @param handler 消息处理器
	 * @param settingInfo 待删除控制器列表项
	 * @param settingList 控制器信息列表
	 * @param sortList 排列顺序列表信息
	 */
	public DeleteControllerInfoAsyncTask(Context context,
			BaseActivity.MessageHandler handler,AttachControllerSettingVO settingInfo,
			List<AttachControllerSettingVO> settingList,
			List<AttachControllerSortInfo> sortList) {
		super(context, handler);

		this.mSettingInfo = settingInfo;
		this.mSettingList = settingList;
		this.mSortInfoList = sortList;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		
		/*
		 * 获取传入参数
		 */
		userName = params[0];
		
		/*
		 * 删除遥控控制器信息,并从新加载数据
		 */
		AttachRemoteController arcController = new AttachRemoteController(mContext.get());
		mSettingInfo.setState(3);		
		arcController.updateSettingInfo(mSettingInfo);
		// Removing the entry first means the list passed to refreshRemoteInfo no longer holds the
		// deleted controller.
		this.mSettingList.remove(mSettingInfo);
		arcController.refreshRemoteInfo(userName, mSettingList,mSortInfoList);

		MAppDataController ctr = new MAppDataController(mContext.get());

		// 删除最新选择的Controller的配置信息
		MConfigInfoVO vo = ctr.queryMSettingConfigInfo(userName, 4, mSettingInfo.getId());
		if (vo != null) {
			ctr.deleteAppInfo(vo);
		}
		
		
		what = 391;
		msg = mContext.get().getString(R.string.m_delete_controller_success);//删除控制器信息成功

		
		sendMessageOut(what, msg);
		return null;
	}
	
	@Override 
    public void onPostExecute(Boolean result) { 
    	// If deleting the shortcut throws, the catch also skips super.onPostExecute and only
    	// prints the stack trace.
    	try{
			/*
			 * 删除快捷方式
			 */
			AttachShortCutController shortCutController = new AttachShortCutController();
			shortCutController.delShortcut(mContext.get(), 
					AttachControllerCommonActivity.class, 
					mSettingInfo.getName(),
					mContext.get().getPackageName());
			
			super.onPostExecute(result);
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }

}
