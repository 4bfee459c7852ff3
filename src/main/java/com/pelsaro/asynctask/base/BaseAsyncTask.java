/*
 * Base for background tasks that call the server and report to a UI MessageHandler. Subclasses set
 * what and msg and call sendMessageOut, which refills one shared map with the value under "msg"
 * and passes it to EventManager. Server calls serialize a parameter object to JSON, send it
 * through EACommonService under a method name, and parse a ReturnObj. The checked saveToServer
 * logs in again once when a reply signals session timeout, using the static user info from
 * initUserInfo, and then repeats the request. onPostExecute drops the context and empties the map.
 */
package com.pelsaro.asynctask.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velneria.service.CommonService;
import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.user.JsonLoginInfo_v;
import com.velneria.vo.asyncJson.user.JsonLoginRetInfo_v;
import com.velneria.vo.json.AbstractJsonParamInfo;
import com.velneria.vo.json.BaseJsonInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.user.UserVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.EACommonService;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.MD5Util;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Params are Strings, and progress and result are both Boolean.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Boolean, Boolean> {

    protected static final int SESSIONTIMEOUT_TIME = 35970000;

    /**
     * Target file for saveJson, and null turns that debug write off.
     */
    public static String tempFilePath = null;

    /**
     * Message code that subclasses set before sending, and the handler branches on it.
     */
    protected int what;

    protected String msg;

    protected String phoneEns;

    protected String userName;

    protected String deviceMac;

    protected String sessionId;

    private String password;

    protected WeakReference<EAApplication> eaApp;
    protected WeakReference<Context> mContext; // 调用者的Context，便于调用Context级别的方法

    /**
     * Shared by all tasks and read by filterSessionState during re-login, so it must be set before
     * a session timeout can occur.
     */
    protected static UserVO mUserInfo;
    // 线程初始化的数据信息集合 (用于发送的消息)
    protected Map<String, Object> info;
    protected BaseActivity.MessageHandler m_handler;
    // ------------------------------------------------------------------------------初期化信息
    public static void initUserInfo(final UserVO userInfo) {
        // Stored statically, and a re-login later writes the new session id back into this same
        // object.
        mUserInfo = userInfo;
    }

    /**
     * @param context 调用者
     * @param handler 处理接收到的对象
     */
    public BaseAsyncTask(final Context context, final BaseActivity.MessageHandler handler) {
        mContext = new WeakReference<Context>(context);
        m_handler = handler;
        // A single map is reused for every message, and each send clears and refills it.
        info = new HashMap<String, Object>();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(final Boolean result) {
        // After this mContext is null, so subclass overrides call super first and must not use
        // mContext afterwards.
        mContext.clear();
        mContext = null;
        info.clear();
    }

    // -------------------------------------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------------------------------------
    // 消息输出

    /**
     * 发送消息到消息处理
     */
    protected void sendMessageOut(final int what, final String value) {
        info.clear();
        info.put("msg", value);
        EventManager.sendMsgToHandle(m_handler, what, info);
    }

    /**
     * A String argument picks the String overload, but both store the value under the same "msg"
     * key.
     */
    protected void sendMessageOut(final int what, final Serializable value) {
        info.clear();
        info.put("msg", value);
        EventManager.sendMsgToHandle(m_handler, what, info);
    }

    // --------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------------------
    // 服务器交流部分

    /**
     * @功能:   同步调用服务器，返回字符串结果
     **/
    protected String doSaveToServer(final Object jsonInfo, final String methodName) {
        // An I/O or XML parse failure yields "", which callers cannot tell apart from an empty
        // reply.
        String s;
        CommonService commonService = new EACommonService(methodName, JsonUtil.writeObjectToJson(jsonInfo));
        try {
            s = commonService.parseStringResult();
        } catch (IOException e) {
            s = "";
        } catch (XmlPullParserException e) {
            s = "";
        }

        return s;
    }

    protected ReturnObj saveToServer(AbstractJsonParamInfo jsonInfo, final String methodName) throws UserOffLineException, RequestFailException {
        jsonInfo.setV("v1.2.1");
        ReturnObj result = call(jsonInfo, methodName);
        // On a session timeout filterSessionState puts the new session id into jsonInfo, so the
        // single retry carries it.
        final boolean isNeededReCall = filterSessionState(result, jsonInfo);
        if (isNeededReCall) {
            result = call(jsonInfo, methodName);
        }
        // Covers any failure left after the optional retry, and callers only ever get successful
        // results back.
        if (!result.isSucc()) {
            throw new RequestFailException(result.getMsg(), result);
        }

        return result;
    }

    /**
     * Skips the session check and the success check, returning whatever call produced.
     */
    protected ReturnObj saveToServer(BaseJsonInfo jsonInfo, final String methodName) {
        jsonInfo.setV("v1.2.1");
        return call(jsonInfo, methodName);
    }

    private ReturnObj call(AbstractJsonParamInfo jsonInfo, final String methodName) throws RequestFailException {
        ReturnObj result = null;

        // Serialized at call time, so a retry picks up the session id set by filterSessionState.
        final String json = JsonUtil.writeObjectToJson(jsonInfo);
        Log.i("serverjson","json send:"+methodName);
        final CommonService commonService = new EACommonService(methodName, json);

        try {
            result = (ReturnObj) commonService.parseResult();
        } catch (IOException e) {
            // Transport and XML failures both become RequestFailException with a localized
            // server-error text and no ReturnObj.
            throw new RequestFailException(ResourcesUtil.getString(mContext.get(), R.string.m_server_request_error), null);
        } catch (XmlPullParserException e) {
            throw new RequestFailException(ResourcesUtil.getString(mContext.get(), R.string.m_server_request_error), null);
        }
        return result;
    }

    /***
     * 将json保存到文件中，调试使用
     */
    private void saveJson(String json) {
        // Does nothing while tempFilePath is null, and otherwise replaces the file's contents with
        // the JSON.
        if(tempFilePath!=null){
            File myFile = new File(tempFilePath);
            if(myFile.exists()){
                myFile.delete();
            }
            try {
                PrintWriter writer = new PrintWriter(myFile);
                writer.print(json);
                writer.flush();
                writer.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the checked call, this swallows transport and parse failures and returns null.
     */
    private ReturnObj call(Serializable jsonInfo, final String methodName) {
        ReturnObj result = null;

        final String json = JsonUtil.writeObjectToJson(jsonInfo);
        final CommonService commonService = new EACommonService(methodName, json);

        try {
            result = (ReturnObj) commonService.parseResult();
        } catch (IOException e) {

        } catch (XmlPullParserException e) {

        }
        return result;
    }

    /**
     * 过滤session时间状态，如果失效则进行session再次请求
     */
    private boolean filterSessionState(final ReturnObj serviceRet, AbstractJsonParamInfo jsonInfo) throws UserOffLineException {
        boolean isNeededReCall = false;
        // Only failed replies are inspected, and their message field holds the status code
        // compared below.
        if (!serviceRet.isSucc()) { // 进行session验证
            System.out.println("sessionOut:" + serviceRet.getMsg());
            final String message = serviceRet.getMsg();
            if ("9977".equals(message)) { // session 超时
                try {
                    // 重新请求session
                    final String pwd = MD5Util.encrypt(BaseAsyncTask.mUserInfo.getPassword());
                    final JsonLoginInfo_v requestInfo = new JsonLoginInfo_v();
                    requestInfo.setUsername(BaseAsyncTask.mUserInfo.getUserName());
                    requestInfo.setPasswd(pwd);
                    requestInfo.setEns(BaseAsyncTask.mUserInfo.getEns());
                    requestInfo.setMobileOS("02");
                    final ReturnObj result = saveToServer(requestInfo, "userLogin");
                    if (!result.isSucc()) {
                        throw new UserOffLineException(ResourcesUtil.getString(mContext.get(), R.string.common_user_sessionTimeout));
                    }
                    final JsonLoginRetInfo_v loginRetInfo = JsonUtil.readObjectFromJson(result.getMsg(), JsonLoginRetInfo_v.class);
                    BaseAsyncTask.mUserInfo.setSessionId(loginRetInfo.getSessionId());
                    jsonInfo.setSessionId(loginRetInfo.getSessionId());
                    sessionId = loginRetInfo.getSessionId();
                    isNeededReCall = true;
                } catch (final Exception e) {
                    // Any re-login failure ends here as a session-timeout UserOffLineException,
                    // including a failed login reply thrown above or missing user info.
                    throw new UserOffLineException(ResourcesUtil.getString(mContext.get(), R.string.common_user_sessionTimeout));
                }
            } else if ("9997".equals(message)) { // session 被删除 (用户可以再从新登录)
                // No retry for this code. Other failure codes return false, and saveToServer then
                // throws RequestFailException.
                throw new UserOffLineException(ResourcesUtil.getString(mContext.get(), R.string.common_user_loginOut));
            }
        }

        return isNeededReCall;
    }

}
