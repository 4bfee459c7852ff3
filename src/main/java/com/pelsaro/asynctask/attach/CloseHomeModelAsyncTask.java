/*
 * Asks the server to turn off the scene mode with "closeSceneModel", sending only the session id.
 * It reports success, failure, user-offline, request error or a disconnected network to the
 * handler through the single sendMessageOut call at the end.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.vo.json.AbstractJsonParamInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 关闭家居模式
 */
public class CloseHomeModelAsyncTask extends BaseAsyncTask {

	/*
	 * 系统返回的信息
	 */
	private ReturnObj result;
	
	public CloseHomeModelAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);	
				
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		/*
		 * 获取传入参数
		 */
		sessionId = params[0];
		//获取请求是否是网络可用
		boolean isConnected = NetWorkUtil.isConnectInternet(mContext.get());
		what = 34;
				
		if(isConnected){ 
			
			AbstractJsonParamInfo info = new AbstractJsonParamInfo();
			info.setSessionId(sessionId);
			try {
				result = saveToServer(info, "closeSceneModel");
			} catch (UserOffLineException e) {
				what = 321;
				msg=e.getMessage();
			} catch (RequestFailException e) {
				what=4;
				msg=e.getMessage();
			} catch (Exception e) {// 未知异常
				what = 4;
				msg = mContext.get().getString(R.string.m_server_request_error);// 服务器请求失败
			}
			// 请求失败时保留异常中设置的信息
			if (result != null) {
				// isSucc chooses between codes 288 and 289, and both texts come from string
				// resources, so msg is localized.
				if (result.isSucc()) {	
					what =288;
					msg = mContext.get().getString(R.string.m_change_all_mode_success);// 关闭场景模式成功
				}else{
					what =289;
					msg = mContext.get().getString(R.string.m_change_all_mode_fail); //关闭场景模式失败
				}
			}
		}else{
			// This branch repeats the code 34 already set above and pairs it with the
			// network-disconnected text.
			what = 34;
			msg = mContext.get().getString(R.string.m_network_disconnect);// 网络未连接
		}
		sendMessageOut(what, msg);
		return null;
	}

}
