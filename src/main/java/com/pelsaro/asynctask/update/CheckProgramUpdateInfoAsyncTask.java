/*
 * Runs a one-shot update check off the UI thread and reports the outcome only through the
 * activity's handler. It posts a progress message, then sends the phone code from params[0] to the
 * server's "checkFile" action. A successful reply is parsed into JsonProUpdateRetInfo and
 * delivered under code 145 in the info map. Any failure, including exceptions from the request or
 * parsing, is sent as text under code 146. The task always returns null.
 */
package com.pelsaro.asynctask.update;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.json.update.JsonProUpdateInfo;
import com.velneria.vo.json.update.JsonProUpdateRetInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;

/**
 * 检查程序更新信息异步类
 */
public class CheckProgramUpdateInfoAsyncTask extends BaseAsyncTask {

	/**
	 * 默认的构造函数
	 * @param context
	 *            上下文对象
	 */
	public CheckProgramUpdateInfoAsyncTask(Context context,
			BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	/**
	 * 后台操作回调方法
	 * @param params
	 *            传递参数
	 * @return Boolean返回值
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// 获取参数数组单个参数
		String phoneEns = params[0];
		// Code 1 announces the check before any network work starts.
		what = 1;
		sendMessageOut(what,
				mContext.get().getString(R.string.m_check_program_update_ing));
		try {
			NetWorkUtil.isConnectInternet(mContext.get());
			// 网络检测结果不参与判断，始终按已连接处理
			boolean isConnectedToInternet = true;
			if (isConnectedToInternet) {
				JsonProUpdateInfo jsoInfo = new JsonProUpdateInfo();
				jsoInfo.setOstype("02");
				jsoInfo.setEns(phoneEns);
				jsoInfo.setComType("4");
				// The returned ReturnObj is used two ways: its msg is parsed as the JSON reply on
				// success, and appended to the failure text otherwise.
				ReturnObj ret = saveToServer(jsoInfo, "checkFile");
				if (ret.isSucc()) {
					// 服务器返回信息
					String msg = ret.getMsg();
					JsonProUpdateRetInfo retInfo = JsonUtil.readObjectFromJson(
							msg, JsonProUpdateRetInfo.class);
					what = 145;
					// info is a field reused across messages, so it is cleared first so the
					// handler sees only the parsed reply under "msg".
					this.info.clear();
					this.info.put("msg", retInfo);
					EventManager.sendMsgToHandle(m_handler, what, info);
 
				} else {
					what = 146;
					sendMessageOut(
							what,
							mContext.get().getString(
									R.string.m_check_program_update_fail)
									+ "," + ret.getMsg());
				}
			} else {
				what = 146;
				sendMessageOut(
						what,
						mContext.get().getString(
								R.string.m_network_disconnect));
			}
		} catch (Exception e) {
			// Exceptions from the request or from parsing land here and report the generic failure
			// text, without the server's message.
			what = 146;
			sendMessageOut(
					what,
					mContext.get().getString(
							R.string.m_check_program_update_fail));
		}

		return null;
	}

}
