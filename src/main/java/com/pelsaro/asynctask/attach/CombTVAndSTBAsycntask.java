/*
 * Links a TV controller with a set-top-box controller and saves the link locally. The TV entry is
 * found in the controller list by its flag and given the box's id and object. It is then written
 * through AttachRemoteController. Finally the box entry is removed from that same list, which the
 * caller also holds.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.attach.AttachRemoteController;

import java.util.List;

/**
 * 组合保存任务
 */
public class CombTVAndSTBAsycntask extends BaseAsyncTask {

	/*
	 * 控制器信息列表
	 */
	private List<AttachControllerSettingVO> mControllers;
	/*
	 * 机顶盒信息项
	 */
	private AttachControllerSettingVO mSTBController;
	/*
	 * 电视类型标志位
	 */
	private String mTVControllerFlag;
	
	/**
	 * 构造函数
	 * @param context 上下文指针
	 * @param handler 消息处理器
	 * @param controllers 控制器列表信息
	 * @param STBController 机顶盒控制器信息
	 * @param tvFlag 电视控制器标志位
	 */
	public CombTVAndSTBAsycntask(Context context, BaseActivity.MessageHandler handler,
			List<AttachControllerSettingVO> controllers,
			AttachControllerSettingVO STBController,
			String tvFlag) {
		super(context, handler);
		
		this.mControllers = controllers;
		this.mSTBController = STBController;
		this.mTVControllerFlag = tvFlag;
		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		
		try {
			
			/*
			 * 保存信息到数据库
			 */
			AttachRemoteController arc = new AttachRemoteController(mContext
					.get());
			// A null result from this lookup fails on the next line and, like any other exception
			// here, ends in code 4 with empty text.
			AttachControllerSettingVO tvSettingVO = arc.getControllersByFlag(
					mControllers, mTVControllerFlag);
			
			tvSettingVO.setCombSettingId(mSTBController.getId());
			tvSettingVO.setCombSettingVO(mSTBController);
			arc.updateSettingInfo(tvSettingVO);
			
			// The list is the caller's own instance, so the set-top-box entry disappears from the
			// caller's view too.
			this.mControllers.remove(mSTBController);
			
			what = 5;
			msg = "succ";
		} catch (Exception e) {
			what = 4;
			msg = "";
		}
		
		
		/*
		 * 发送消息到前台页面
		 */
		sendMessageOut(what, msg);
		
		
		return null;
	}

}
