// Stand-in for the Weibo SDK (sharing and sign-in service; not rebuilt): the factory of the API object. The
// stand-in "Weibo app" is always there: it accepts registration and requests, keeps the last
// request sent (lastRequest, for tests and runs to read) and answers it to the handler given to
// responseListener: success (errCode 0), or failure (2) when the app was not registered.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.BaseRequest;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class WeiboSDK {

	/** The last request any API object sent. */
	public static volatile BaseRequest lastRequest;

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new StandInApi();
	}

	private static class StandInApi implements IWeiboAPI {
		private boolean registered;
		private IWeiboHandler.Response handler;

		@Override
		public boolean isWeiboAppSupportAPI() {
			// Always true in this stub; the real SDK returns false when no Weibo app that supports
			// the API is installed.
			return true;
		}

		@Override
		public boolean registerApp() {
			registered = true;
			return true;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			// the stand-in app is installed, so no download is ever offered or cancelled
		}

		@Override
		public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
			// answers come from sendRequest, not inside the intent
			handler = response;
			// The real SDK reads Weibo's answer from the intent and calls the handler itself.
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			lastRequest = request;
			final IWeiboHandler.Response target = handler;
			final BaseResponse response = new BaseResponse();
			response.transaction = request.transaction;
			response.errCode = registered ? 0 : 2;
			if (target != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						target.onResponse(response);
					}
				});
			}
			return registered;
		}
	}
}
