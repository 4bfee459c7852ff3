/*
 * Checks the network, puts the session and the text into JsonFeedbackInfo and calls addFeedback.
 * The outcome is set in the inherited what and msg and sent once after the progress message. The
 * server's reply is not read, so any call that returns without an exception counts as sent.
 */
package com.pelsaro.asynctask.more;

import android.content.Context;

import com.velneria.vo.asyncJson.more.JsonFeedbackInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

/**
 * 意见反馈 (addFeedback): sends the user's text to the server, which keeps it. Messages: 1 sending,
 * 5 sent, 4 failed, 34 no network, 321 session gone.
 * execute(sessionId, content)
 */
public class FeedbackAsyncTask extends BaseAsyncTask {

	public FeedbackAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		sendMessageOut(1, context.getString(R.string.more_adviceback_sending));
		sessionId = params[0];
		if (!NetWorkUtil.isConnectInternet(context)) {
			what = 34;
			msg = context.getString(R.string.m_network_disconnect);
		} else {
			JsonFeedbackInfo info = new JsonFeedbackInfo();
			info.setSessionId(sessionId);
			info.setContent(params[1]);
			try {
				// Returning without an exception is the only success test.
				saveToServer(info, "addFeedback");
				what = 5;
				msg = context.getString(R.string.more_adviceback_succ);
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				// A fixed failure text replaces the exception's text here; 321 still shows the
				// exception's text.
				what = 4;
				msg = context.getString(R.string.more_adviceback_fail);
			}
		}
		sendMessageOut(what, msg);
		return null;
	}
}
