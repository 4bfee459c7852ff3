/*
 * Reloads the controller default-type list in place. The caller's list is cleared, then filled
 * from AttachRemoteController, with each type's first-class description resolved through
 * AttachManager. If nothing was loaded, the list gets a single TV entry. The handler then receives
 * code 390 with empty text.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * 加载控制器默认类型列表
 */
public class LoadControllerDefaultTypeAsyncTask extends BaseAsyncTask {
	
	/*
	 * 控制器默认类型列表信息
	 */
	private List<AttachControllerDefaultTypeVO> mTypeList;
	
	/**
	 * 默认类型列表加载信息
	 * @param context 上下文
	 * @param handler 消息处理器
	 * @param typeList 控制器默认分类
	 */
	public LoadControllerDefaultTypeAsyncTask(Context context, BaseActivity.MessageHandler handler ,
			List<AttachControllerDefaultTypeVO> typeList) {
		super(context, handler);
		
		this.mTypeList = typeList;		
	}

	@Override
	protected Boolean doInBackground(String... params) {	
		try
		{
			
			/*
			 * 重新加载默认所有类型
			 */
			AttachRemoteController arcController = new AttachRemoteController(mContext.get());
			// The list is cleared before the query, so if anything below throws, the exception is
			// swallowed and the list stays empty, which triggers the fallback entry.
			this.mTypeList.clear();
			List<AttachControllerDefaultTypeVO> types = arcController.queryDefaultTypeInfo();
			for(AttachControllerDefaultTypeVO typeVO:types){
				typeVO.setFirstClazzDescription( AttachManager.getControllerTypeName(mContext.get(),
						typeVO.getFirstClazz()));
			}
			this.mTypeList.addAll(types);	
			
		}
		catch(Exception e)
		{	
		}
		
		what = 390;
		msg  = "";
		
		/*
		 * 未加载到控制器信息时,添加默认电视
		 */
		if( this.mTypeList.size() == 0 ){
			AttachControllerDefaultTypeVO tempVO = new AttachControllerDefaultTypeVO();
			// The fallback entry carries only a first class and a description; its other fields
			// keep the VO's defaults.
			tempVO.setFirstClazz("01");
			tempVO.setFirstClazzDescription(mContext.get().getString(
					R.string.m_load_controller_default_type_tv));
			this.mTypeList.add(tempVO); 
		}
				
		sendMessageOut(what, msg);
		return null;
	}
	
	@Override 
    public void onPostExecute(Boolean result) { 
        super.onPostExecute(result);
    }

}
