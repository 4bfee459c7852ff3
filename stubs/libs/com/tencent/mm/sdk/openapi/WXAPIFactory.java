// Stand-in for the WeChat SDK (sharing service; not rebuilt): the factory of the API object. The
// stand-in "WeChat app" is always there: it accepts registration and requests, keeps the last
// request sent (lastReq, for tests and runs to read) and, as WeChat does, answers by starting the
// app's .wxapi.WXEntryActivity with the response, which handleIntent then hands to onResp
// (ERR_OK).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/** The last request any API object sent. */
	public static volatile BaseReq lastReq;

	private static final String EXTRA_ERR_CODE = "standin_wx_resp_errcode";
	private static final String EXTRA_TRANSACTION = "standin_wx_resp_transaction";

	/**
	 * This stub ignores appId and checkSignature, whereas the real factory ties the API object to
	 * that app id and can check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;
		private boolean registered;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = true;
			return true;
		}

		@Override
		public boolean openWXApp() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			if (!registered) {
				return false;
			}
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
