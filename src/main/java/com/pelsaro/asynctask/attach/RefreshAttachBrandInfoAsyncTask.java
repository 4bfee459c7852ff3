/*
 * Downloads the brand and type tree for a controller code from the server under "getControlCode"
 * and sends a what code with a message. It stores one brand row for each brand/type pair through
 * AttachRemoteController. Each row carries the uppercase first letter of the pinyin of the brand
 * and of the type, or "#", for grouping by letter.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.JsonAttachBrandRefreshParamInfo;
import com.velneria.vo.asyncJson.attach.JsonAttachBrandRefreshRetInfo;
import com.velneria.vo.asyncJson.attach.JsonAttachBrandRefreshTypeRetInfo;
import com.velneria.vo.attach.AttachControllerBrandInfo;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.HanziToPinyinUtil;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.List;

public class RefreshAttachBrandInfoAsyncTask extends BaseAsyncTask {

    public RefreshAttachBrandInfoAsyncTask(Context context, BaseActivity.MessageHandler handler) {
        super(context, handler);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the controller code, and params[1] is the session id, stored in the
        // inherited field.
        String code = params[0];
        this.sessionId = params[1];
        boolean isConnetInternet = NetWorkUtil.isConnectInternet(mContext.get());
        if (isConnetInternet) {
            JsonAttachBrandRefreshParamInfo jsonInfo = new JsonAttachBrandRefreshParamInfo();
            jsonInfo.setSessionId(sessionId);
            jsonInfo.setCode(code);
            try {
                ReturnObj ret = saveToServer(jsonInfo, "getControlCode");
                // A reply that is not a success sets neither what nor msg here, so the message
                // sent below carries whatever values those fields already held.
                if (ret.isSucc()) {
                    JsonAttachBrandRefreshRetInfo retInfo = JsonUtil.readObjectFromJson(ret.getMsg(),
                            JsonAttachBrandRefreshRetInfo.class);
                    upDateAttachInfo(retInfo);
                    what = 385;
                    msg = mContext.get().getString(R.string.m_refresh_attach_brand_success);
                }
            } catch (UserOffLineException e) {
                what = 321;
                msg = e.getMessage();
            } catch (RequestFailException e) {
                what = 393;
                msg = e.getMessage();
            } catch (Exception e) {
                // Any other failure, including JSON parsing or storing the rows, becomes 393 with
                // the generic server error text.
                what = 393;
                msg = mContext.get().getString(R.string.m_server_request_error);
            }
        } else {
            // Without a connection nothing is requested, and the result is 34 with the disconnect
            // text.
            what = 34;
            msg = mContext.get().getString(R.string.m_network_disconnect);
        }
        sendMessageOut(what, msg);
        Log.v("AttachTypeSelectListActivity", "complete:" + msg);
        return null;
    }

    private void upDateAttachInfo(JsonAttachBrandRefreshRetInfo retInfo) {
        List<JsonAttachBrandRefreshTypeRetInfo> retList = retInfo.getTree();
        String code = retInfo.getCode();
        AttachRemoteController arc = new AttachRemoteController(mContext.get());
        List<AttachControllerBrandInfo> brandInfos = new ArrayList<AttachControllerBrandInfo>();
        // text2 is the brand name and text3 lists its types. A brand with two types yields two
        // rows with the same key and code.
        for (JsonAttachBrandRefreshTypeRetInfo typeInfo : retList) {
            List<String> types = typeInfo.getText3();
            String name = typeInfo.getText2();
            for (String type : types) {
                AttachControllerBrandInfo brandInfo = new AttachControllerBrandInfo();
                brandInfo.setCode(code);
                String key = HanziToPinyinUtil.getPinYin(name);
                brandInfo.setKey(getSortKey(key));
                key = HanziToPinyinUtil.getPinYin(type);
                brandInfo.setTypeKey(getSortKey(key));
                brandInfo.setSecondClazz(name);
                brandInfo.setThridClazz(type);
                brandInfos.add(brandInfo);
            }
        }
        // Nothing is inserted when the tree holds no types.
        if (brandInfos.size() > 0) {
            arc.insertBrandInfo(brandInfos);
        }
    }

    /**
     * 获取分类用的首字母key，非字母时返回#
     */
    private String getSortKey(String sortKeyString) {
        // The first character is uppercased: "sony" gives "S" and "3m" gives "#". An empty string
        // makes substring throw, and doInBackground's catch turns that into 393.
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }
}
