/*
 * Sends the chosen scene list to the server with "setSceneModel" and reports the outcome to the
 * handler as a code and a localized text. The whole list is sent, but only the first scene's type
 * selects which success or failure message is used. Offline, user-offline, request failure and any
 * other exception each map to their own code before the single sendMessageOut at the end.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.asyncJson.job.JsonHomeModelChangeInfo;
import com.velneria.vo.asyncJson.job.JsonHomeModelScenesInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.List;

/**
 * 切换家居模式
 */
public class ChangeHomeModelAsyncTask extends BaseAsyncTask {

	/*
	 * 系统返回的信息
	 */
	private ReturnObj result;
	/*
	 * 场景信息
	 */
	private List<JsonHomeModelScenesInfo> mHomeModelIfo;
	
	public ChangeHomeModelAsyncTask(Context context, BaseActivity.MessageHandler handler,List<JsonHomeModelScenesInfo> homeModelIfo) {
		super(context, handler);	
				
		this.mHomeModelIfo = homeModelIfo;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		/*
		 * 获取传入参数
		 */
		sessionId = params[0];
		
		if(mHomeModelIfo.size()>0){
			// The first entry decides the message: for example, a list whose first scene type is
			// "0201" yields 280 or 281 even if later entries have other types.
			JsonHomeModelScenesInfo model=mHomeModelIfo.get(0);
			 String sceneType=model.getSceneType();
			 boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
		
			 if (isConnected) {
				 
				 JsonHomeModelChangeInfo info = new JsonHomeModelChangeInfo();			
						info.setSessionId(sessionId);
						info.setScenes(mHomeModelIfo);
				 
				try {
					result = saveToServer(info, "setSceneModel");
					
					if(sceneType.equals("0101")){ //家居模式
						if (result.isSucc()) {	
							what =278;
							msg = mContext.get().getString(R.string.m_change_home_mode_success); // 切换家居模式成功
						}else{
							what =279;
							msg = mContext.get().getString(R.string.m_change_home_mode_fail); //切换家居模式失败
						}
						
					}
					if(sceneType.equals("0201")){//安全模式
						if (result.isSucc()) {	
							what =280;
							msg = mContext.get().getString(R.string.m_change_safe_mode_success);// 切换安全模式
						}else{
							what =281;
							msg = mContext.get().getString(R.string.m_change_safe_mode_fail); //切换安全模式失败
						}
					}
					
				} catch (UserOffLineException e) {
					what = 321;
					msg = e.getMessage();
				} catch (RequestFailException e) {
					// Request failures pass the server's message through, while the generic catch
					// below replaces it with a fixed server-error string.
					what=4;
					msg=e.getMessage();
				} catch (Exception e) {// 未知异常
					what = 4;
					msg = mContext.get().getString(R.string.m_server_request_error);// 服务器请求失败
				}
			 }else{
				what = 34;
				msg = mContext.get().getString(R.string.m_network_disconnect);// 网络未连接
			 }

		}
	
		/*
		 * 通知界面改变值
		 */
		sendMessageOut(what, msg);
		return null;
	}

}
