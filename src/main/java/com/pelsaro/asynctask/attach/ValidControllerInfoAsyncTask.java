/*
 * Asks the server, through its getOtherControl method, whether a controller matching the setting's
 * code and second and third class descriptions exists. params[0] is the session id, and code 1 is
 * posted before the check. If the reply's isExist equals 1, code 387 is posted carrying the reply
 * JSON under "msg", and the task returns at once. Every other outcome posts 388: no network, not
 * found, or any exception. Only the user-offline case passes a message text along.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetOtherControllerParamInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetOtherControllerRetInfo;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.lang.ref.WeakReference;

/**
 * @description 验证用户所输入的控制器代码是否在云端存在
 *              如果存在则将云端数据返回给调用者，若不存在则不进行任何操作(但需要返回处理结果)
 * @file ValidControllerInfoAsyncTask.java
 */
public class ValidControllerInfoAsyncTask extends BaseAsyncTask {

    private WeakReference<AttachControllerSettingVO> mSettingInfo;

    public ValidControllerInfoAsyncTask(Context context, BaseActivity.MessageHandler handler, AttachControllerSettingVO settingInfo) {
        super(context, handler);
        mSettingInfo = new WeakReference<AttachControllerSettingVO>(settingInfo);
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        // Stored in the field, which the base class overwrites if it has to log in again during
        // saveToServer.
        this.sessionId = params[0];
        this.what = 1;
        msg = "";
        sendMessageOut(what, msg);
        final boolean isConnetInternet = NetWorkUtil.isConnectInternet(mContext.get());
        if (isConnetInternet) {
            JsonConGetOtherControllerParamInfo param = new JsonConGetOtherControllerParamInfo();
            param.setSessionId(this.sessionId);
            param.setCode(mSettingInfo.get().getCode());
            param.setText2(mSettingInfo.get().getSecondClazzDescription());
            param.setText3(mSettingInfo.get().getThridClazzDescription());
            try {
                // saveToServer throws on an unsuccessful reply, so the next line runs only for a
                // successful one. It may already have re-logged in and retried once.
                ReturnObj ret = saveToServer(param, "getOtherControl");
                this.msg = ret.getMsg();
                // The reply's message is the JSON body, and msg keeps that raw text for the 387
                // message.
                JsonConGetOtherControllerRetInfo retInfo = JsonUtil.readObjectFromJson(msg, JsonConGetOtherControllerRetInfo.class);
                if (retInfo != null && retInfo.isExist() == 1) {
                    this.what = 387;
                    // Sends the map directly instead of calling sendMessageOut, then returns so
                    // the 388 send below is skipped.
                    info.clear();
                    info.put("msg", msg);// msg中包含从服务器端取到的控制器数据信息字符串
                    EventManager.sendMsgToHandle(m_handler, this.what, info);
                    return null ;
                } else {
                    what = 388;
                    msg = "";
                }
            } catch (UserOffLineException e) {
                what = 388;
                // The text is the localized session-timeout or logged-out string that the base
                // class built.
                msg = e.getMessage();
            } catch (RequestFailException e) {
                what = 388;
                msg = "";
            } catch (Exception e) {
                what = 388;
                msg = "";
            }
        } else {//网络没有链接
            what = 388;
            msg = "";
        }

        // Every path that does not find the controller ends here with code 388.
        sendMessageOut(what, msg);
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see com.pelsaro.asynctask.base.BaseAsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        mSettingInfo.clear();
        mSettingInfo = null;
    }
}
