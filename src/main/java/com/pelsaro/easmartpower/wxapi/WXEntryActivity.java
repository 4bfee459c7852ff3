/*
 * Shares content to WeChat Moments through the WeChat SDK and reports the outcome. onCreate
 * registers the app id and opens WeChat; if that fails, it toasts and finishes. Otherwise init
 * picks either text or a web page from the launching intent and sends it, and both send methods
 * finish the activity right after sendReq. Intents passed to handleIntent in init or onNewIntent
 * deliver responses to onResp, which maps the SDK error code to an activity result and a toast.
 */
package com.pelsaro.easmartpower.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelsaro.easmartpower.R;
import com.pelsaro.utils.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private String text;
    private String defaultTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewechat);

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        // A false return shows the m_wx_not_install message and closes the activity before
        // anything is shared.
        if (api.openWXApp()) {
            init();
        } else {
            Toast.makeText(this, R.string.m_wx_not_install, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void init() {
        // The resource template is only the fallback; a non-empty SHARETEXT extra replaces it.
        defaultTemplate = getResources().getString(R.string.more_scan_template);
        Intent intent = getIntent();
        // A missing REQUEST defaults to 0, which matches no case, so the activity then only
        // handles the intent and stays open.
        int requestCode = intent.getIntExtra("REQUEST", 0);
        String text = intent.getStringExtra("SHARETEXT");
        if (!TextUtils.isEmpty(text)) {
            defaultTemplate = text;
        }

        // requestCode was already read, so writing 12 here does not change the switch below; it
        // only changes what the stored intent carries.
        intent.putExtra("REQUEST", 12);
        api.handleIntent(intent, this);
        // Codes 10 and 11 act the same: text is shared when SHARETEXT was non-empty, otherwise the
        // fixed web page link.
        switch (requestCode) {
            case 10:
                Log.i("tag", "PAD调试");
                if (!TextUtils.isEmpty(text)) {
                    defaultTemplate = text;
                    sharetext();
                } else {
                    shareUrl();
                }
                break;
            case 11:
                Log.i("tag", "手机调试");
                Log.i("tag", "发送的内容是" + defaultTemplate);

                if (!TextUtils.isEmpty(text)) {
                    defaultTemplate = text;
                    sharetext();
                } else {
                    shareUrl();
                }
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads, and handleIntent dispatches the new
        // intent to onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void sharetext() {
        WXTextObject textObj = new WXTextObject();
        textObj.text = defaultTemplate;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = defaultTemplate;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // 0是发送好友，1是朋友圈，2是收藏
        req.scene = 1;
        api.sendReq(req);
        finish();
    }

    public void shareUrl() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.vendor.example";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.m_wx_eading);
        msg.description = getString(R.string.m_wx_play);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.twocode);
        // The thumbnail is decoded from a drawable and converted to bytes, the form the message
        // carries.
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0是发送好友，1是朋友圈，2是收藏
        req.scene = 1;
        api.sendReq(req);
        finish();
    }

    /**
     * Returns the type followed by the current milliseconds; for example, "text" at 1234567 ms
     * gives "text1234567", while a null type yields only the digits. Two calls in the same
     * millisecond produce the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_AUTH_DENIED and unknown codes pick a message but set no activity result.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                setResult(Activity.RESULT_OK);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                setResult(Activity.RESULT_CANCELED);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        finish();

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
