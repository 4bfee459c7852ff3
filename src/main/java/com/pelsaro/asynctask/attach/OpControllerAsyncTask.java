/*
 * Sends one infrared controller key command for a device and reports the outcome as a what/msg
 * pair. The command goes straight to the device over the local network when the phone's SSID
 * matches the device's, and through the server otherwise. doInBackground picks the route, calls
 * operation(), then polls the volatile isStop flag; operation() sets that flag on the server
 * route, and the onComplete callbacks set it on the local route. getAcyInfo turns the selected
 * key's stored value into numbered packets that both routes send. A long click makes each
 * successful local send start another, until cancelMe() is called, a send fails or the polling
 * limit ends the wait.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.asyncJson.attach.remote.controller.JsonAttachControllerOpParamInfo;
import com.velneria.vo.asyncJson.attach.remote.controller.JsonControllerAcyInfo;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAAcyType;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.attach.AttachOperationController;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;
import com.pelsaro.listeners.OnLocalControlComplete;
import com.pelsaro.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OpControllerAsyncTask extends BaseAsyncTask implements OnLocalControlComplete {
    private DeviceInfoVO mCurDevice;
    private AttachControllerKey2ValueVO mKey2Value;
    private boolean mIsLongClick;
    private boolean isLocal;

    /**
     * Ends the polling loop in doInBackground; it is volatile so the loop sees writes made from
     * other threads by onComplete.
     */
    private volatile boolean isStop;
    /**
     * Polling limit in milliseconds. With 100 ms steps and a strict greater-than test, the loop
     * ends after the 51st sleep, at about 5.1 s.
     */
    private static final int maxTime = 5000;
    private int timeCount = 0;
    /**
     * False only while a long click may still repeat. Short clicks start with it true, so
     * onComplete never repeats them.
     */
    private volatile boolean mIsCanceled;

    public OpControllerAsyncTask(Context context, BaseActivity.MessageHandler handler, DeviceInfoVO curDevice, AttachControllerKey2ValueVO key2Value, boolean isLongClick) {
        super(context, handler);
        this.mCurDevice = curDevice;
        this.mKey2Value = key2Value;
        this.mIsLongClick = isLongClick;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the session id and params[1] is the SSID the phone is on.
        sessionId = params[0];
        String ssid = params[1];
        // Code 1 is sent with an empty message before any work starts; the final code and message
        // are sent after the loop.
        what = 1;
        sendMessageOut(what, "");
        if (mIsLongClick) {
            mIsCanceled = false;
        } else {
            mIsCanceled = true;
        }
        isLocal = validSsid(ssid);
        try {
            operation();
            // The local route returns from operation() at once, so this loop keeps the task alive
            // until a callback sets isStop. timeCount is never reset, so repeated long-click sends
            // all share this one budget.
            while (!isStop) {
                try {
                    Thread.sleep(100L);
                    timeCount += 100;
                    if (timeCount > maxTime) {
                        isStop = true;
                    }
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg == null) {
            msg = "";
        }
        sendMessageOut(what, msg);
        return null;
    }

    private void operation() {
        if (isLocal) {
            opToLocal();
        } else {
            try {
                if (sessionId != null && !sessionId.equals("")) {
                    // 337 means every packet was accepted; 4 means a packet was refused.
                    what = opToServer() ? 337 : 4;
                } else {
                    // Without a session the server cannot be used, so the result is 402 with the
                    // Wi-Fi failure text.
                    what = 402;
                    msg = ResourcesUtil.getString(mContext.get(), R.string.attach_op_fail_wifi);
                    return;
                }
            } catch (UserOffLineException ex) {
                what = 321;
                msg = ex.getMessage();
                return;
            } catch (RequestFailException ex) {
                what = 4;
            } finally {
                // The finally block also runs on the early returns, so for every server outcome
                // the polling loop exits on its first check.
                isStop = true;
            }
        }
    }

    private boolean validSsid(String ssid) {
        boolean isLocal;
        String tempSSID = mCurDevice.getSsid();
        // A null or empty device SSID never matches, so such devices always go through the server.
        if (!TextUtils.isEmpty(tempSSID) && tempSSID.equals(ssid)) {
            isLocal = true;
        } else {
            isLocal = false;
        }
        return isLocal;
    }

    private boolean opToServer() throws UserOffLineException, RequestFailException {
        JsonAttachControllerOpParamInfo param = new JsonAttachControllerOpParamInfo();
        param.setSessionId(sessionId);
        param.mac = mCurDevice.getDeviceMac();
        // The first attachment of the device supplies fmac.
        param.fmac = mCurDevice.getAttachmentList().get(0).getAttachId();
        boolean isSucc = false;
        // Each packet is sent in its own request: the acy list is cleared and refilled with one
        // entry, and there is a 500 ms pause after each reply. The loop stops at the first refused
        // reply, and an empty packet list leaves isSucc false.
        for (JsonControllerAcyInfo acyInfo : getAcyInfo()) {
            param.getAcy().clear();
            param.getAcy().add(acyInfo);
            ReturnObj ret = saveToServer(param, "attCtrlOperate");
            try {
                Thread.currentThread().sleep(500);
            } catch (InterruptedException e) {
            }
            isSucc = ret.isSucc();
            if (!isSucc) {
                break;
            }
        }

        return isSucc;
    }

    private List<JsonControllerAcyInfo> getAcyInfo() {
        List<JsonControllerAcyInfo> retList = new ArrayList<JsonControllerAcyInfo>();
        List<String> values = new ArrayList<String>();
        if (mKey2Value != null) {
            AttachRemoteController remoteController = new AttachRemoteController(mContext.get());
            // An entry named "defauleTemplate" is replaced by the stored entry with the same
            // setting id and key before its value is read.
            if ("defauleTemplate".equals(mKey2Value.getName())) {
                mKey2Value = remoteController.queryKey2ValueInfoByKey(mKey2Value.getSettingId(), mKey2Value.getKey());
            }
            String value = mKey2Value.getValue();
            // A value containing "^_^", or one with neither a comma nor an underscore, is sent as
            // one raw code; any other value is treated as references.
            if (value.contains("^_^") || (!value.contains(",") && !value.contains("_"))) {
                values.add(value);
            } else {
                // value holds references of the form "settingId_key,settingId_key"
                String[] keys = value.split(",");
                for (String key : keys) {
                    // The limit of 2 splits only at the first underscore, so "12_temp_up" gives
                    // setting id "12" and key "temp_up". A reference that finds no stored entry is
                    // skipped, which lowers the packet count.
                    String[] splitValues = key.split("_", 2);
                    String settingId = splitValues[0];
                    String tempkey = splitValues[1];
                    AttachControllerKey2ValueVO tempVO = remoteController.queryKey2ValueInfoByKey(settingId, tempkey);
                    if (tempVO != null) {
                        values.add(tempVO.getValue());
                    }
                }
            }
            // All packets of one send share a timestamp and a total; for three codes p_sum is "3"
            // and p_index runs "0", "1", "2".
            int pIndex = 0;
            String timeStmp = Util.getTimeStemp();
            String p_sum = String.valueOf(values.size());
            for (String code : values) {
                JsonControllerAcyInfo tempAcy = new JsonControllerAcyInfo();
                // The first two elements returned by parseValue fill ir_b and ir_k.
                String[] tempStrs = remoteController.parseValue(code);
                tempAcy.setD_cmd(EAAcyType.DCmd.SEND);
                tempAcy.setT_stmp(timeStmp);
                tempAcy.setRemote(EAAcyType.Remote.REQUEST);
                tempAcy.setP_sum(p_sum);
                tempAcy.setP_attr(EAAcyType.Attr.CODE);
                tempAcy.setP_index(String.valueOf(pIndex));
                tempAcy.setIr_b(tempStrs[0]);
                tempAcy.setIr_k(tempStrs[1]);
                retList.add(tempAcy);
                pIndex++;
            }
            return retList;
        }

        return retList;
    }

    private void opToLocal() {
        //start operate WIFI directly
        AttachOperationController opController = new AttachOperationController(this);
        String ip = mCurDevice.getIpAddress();
        String mac = mCurDevice.getDeviceMac();

        opController.startOperation(ip, mac, phoneEns, getAcyInfo());
    }

    public void cancelMe() {
        mIsCanceled = true;
    }

    @Override
    public void onComplete(boolean isSucc) {
        // A success on an uncancelled long click sends again. Any other success gives 338 and any
        // failure gives 339; both end the polling.
        if (isSucc) {
            if (mIsLongClick && !mIsCanceled) {
                operation();
            } else {
                what = 338;
                msg = "";
                isStop = true;
            }
        } else {
            what = 339;
            msg = "";
            isStop = true;
        }
    }

    @Override
    public void onComplete(boolean isSucc, String msg) {
        // onComplete(boolean) sets msg to "" first, so assigning msg afterwards lets the
        // callback's text replace it.
        onComplete(isSucc);
        this.msg = msg;
    }
}
