/*
 * Collects trimmed feedback text and, if it is not empty, sends it with the session id through
 * FeedbackAsyncTask. The task's progress and outcome come back as handler messages. Code 5 closes
 * the screen after the dialog shows the message, and 321 goes to logout. Any other code except 1
 * only dismisses the dialog, so the typed text stays for another try.
 */
package com.pelsaro.easmartpower.phone.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsaro.asynctask.more.FeedbackAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 意见反馈: the user writes feedback and sends it to the server (FeedbackAsyncTask); sent, the screen
 * closes.
 */
public class MoreAdvicebackActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	private EditText contentEdt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_adviceback);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.more_adviceback_title);
		topBarHodler.setRightTextContent(R.string.more_advice_rightSend);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		contentEdt = (EditText) findViewById(R.id.more_adviceback_contentEdt);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				// Read once for every code; it is null when the message carries no "msg" key.
				String info = data.getString("msg");
				switch (msg.what) {
				case 1:
					showProgressDialog(data);
					break;
				case 5:
					dismissProgressDialog(info);
					doFinish();
					break;
				case 321:
					showLogout(info);
					break;
				default:
					// Any other code just closes the dialog and keeps the screen and its text.
					dismissProgressDialog(info);
					break;
				}
			}
		};
	}

	@Override
	public void onRightTextBtnClicked() {
		String content = contentEdt.getText().toString().trim();
		// Trimmed first, so text made only of spaces counts as empty and nothing is sent.
		if (content.length() == 0) {
			showToastMessage(R.string.more_adviceback_empty, Toast.LENGTH_SHORT);
			return;
		}
		// The keyboard is hidden before the task starts showing its progress dialog.
		hideSoftInputWindow(contentEdt);
		new FeedbackAsyncTask(this, m_handler).execute(curUser.getSessionId(), content);
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		setAnim(8194);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		onLeftImgBtnClicked();
	}
}
