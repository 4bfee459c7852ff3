/*
 * Shares a message to Sina Weibo through the installed Weibo client, shows the outcome in a toast
 * and then closes. onCreate calls init to build the Weibo objects and read the share text. It
 * starts SSO authorization when no valid token has been recorded, then calls sendToWeibo. A reply
 * from the client arrives in an intent and reaches onResponse, which closes the activity; any auth
 * cancel or error also closes it.
 */
package com.pelsaro.easmartpower.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.easmartpower.R;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

public class ShareWeiboActivity extends BaseActivity implements IWeiboHandler.Response {

	/**
	 * Name of the private preferences file that holds the istoken flag.
	 */
	private String							NAME	= "Token";
	private SharedPreferences				preferences;

	private SsoHandler						mSsoHandler;
	private String							defaultTemplate;
	private Weibo							mWeibo;
	private Oauth2AccessToken				mAccessToken;
	private IWeiboAPI						mWeiboAPI;

	private String							text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareweibo);
		init();
		// Without a client that supports the API nothing can be shared, so the activity shows the
		// version message and closes. sendToWeibo is called right after authorize is started,
		// without waiting for AuthDialogListener.
		if (mWeiboAPI.isWeiboAppSupportAPI()) {
			// istoken is set only after a valid token in AuthDialogListener.onComplete, so SSO
			// runs until a valid token has been received and is skipped after that.
			if (!preferences.getBoolean("istoken", false)) {
				mSsoHandler = new SsoHandler(this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener(), null);
			}
			sendToWeibo();
		} else {
			Toast.makeText(this, getString(R.string.m_share_weibo_invalid_version), Toast.LENGTH_SHORT).show();
			finish();
		}

		Log.i("tag", "oncreate");
	}

	public void sendToWeibo() {
		try {
			// Any exception from building or sending a message, such as the BitmapDrawable cast in
			// getImageObj, lands in the catch, which closes the activity with the failure toast.
			if (mWeiboAPI.isWeiboAppSupportAPI()) {
				// A non-empty SHARETEXT extra replaces the template and is sent as text only; with
				// null or empty text the resource template is sent together with the image.
				if (!TextUtils.isEmpty(text)) {// 默认模板
					defaultTemplate = text;
					shareMsg();
				} else {
					shareMulitMsg();
				}
			} else {
				Toast.makeText(this, getString(R.string.m_share_weibo_invalid_version), Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			finish();
			Toast.makeText(this, getString(R.string.m_share_weibo_fail), Toast.LENGTH_SHORT).show();
		}

	}

	public void init() {
		Log.i("tag", "init");
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write," + "statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		mWeiboAPI = WeiboSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// If the user cancels downloading the client, the activity closes with a toast.
		mWeiboAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
			@Override
			public void onCancel() {
				finish();
				Toast.makeText(ShareWeiboActivity.this, ShareWeiboActivity.this.getString(R.string.m_share_weibo_download_cancle), Toast.LENGTH_SHORT)
						.show();
			}
		});
		// Handles a Weibo response carried by the launching intent; responses that arrive while
		// this instance is reused come through onNewIntent.
		mWeiboAPI.responseListener(getIntent(), this);
		preferences = getSharedPreferences(NAME, MODE_PRIVATE);
		defaultTemplate = getResources().getString(R.string.more_scan_template);
		text = getIntent().getStringExtra("SHARETEXT");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboAPI.responseListener(intent, this);
		Log.i("tag", "onNetIntent");
	}

	private void sharingToBlog() {

		shareMsg();

	}

	public void shareMsg() {
		Log.i("tag", "sharetext");
		// Each send registers the app first; the current time in milliseconds becomes the
		// transaction id that ties the request to its response.
		mWeiboAPI.registerApp();
		WeiboMessage msg = new WeiboMessage();
		msg.mediaObject = getTextObj();
		SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
		req.message = msg;
		req.transaction = String.valueOf(System.currentTimeMillis());
		mWeiboAPI.sendRequest(ShareWeiboActivity.this, req);
	}

	public void shareMulitMsg() {
		mWeiboAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		// The image comes from the twocode drawable, cast to BitmapDrawable.
		weiboMessage.imageObject = getImageObj();

		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.multiMessage = weiboMessage;
		req.transaction = String.valueOf(System.currentTimeMillis());
		mWeiboAPI.sendRequest(ShareWeiboActivity.this, req);
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = defaultTemplate;
		return textObject;
	}

	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.twocode);
		imageObject.setImageObject(bmpDrawable.getBitmap());
		return imageObject;
	}

	/**
	 * Receives the SSO authorization result; cancel, dialog error and Weibo exception all just
	 * finish the activity.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			finish();

		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expire_in = values.getString("expires_in");
			Log.i("tag", "token received");
			Log.i("tag", "expire_in is ----->" + expire_in);
			mAccessToken = new Oauth2AccessToken(token, expire_in);
			// An invalid session leaves istoken false, so the next launch authorizes again.
			if (mAccessToken.isSessionValid()) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("istoken", true);
				editor.commit();
				AccessTokenKeeper.keepAccessToken(ShareWeiboActivity.this, mAccessToken);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			finish();

		}

		@Override
		public void onWeiboException(WeiboException e) {
			finish();
		}

	}

	@Override
	protected void initMessageHandler() {

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.i("tag", "onResponse");
		// Codes 0, 1 and 2 show the success, cancel and failure messages; any other code shows
		// nothing, and the activity closes in every case.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, getString(R.string.m_share_weibo_success), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, getString(R.string.m_share_weibo_cancle), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.m_share_weibo_fail), Toast.LENGTH_SHORT).show();
			break;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		Log.i("tag", "OnactivityResult");
		// finish only schedules the close, so the SSO callback below still runs in this call.
		finish();
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
