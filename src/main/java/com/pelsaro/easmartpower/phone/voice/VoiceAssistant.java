/*
 * Lets the user speak a command. The speak button launches the system speech recognizer, and the
 * best transcription is scanned for a switch word and for the display name of one of eaApp's
 * sockets. A match starts OperateAsyncTask to switch that one socket. The task reports back
 * through m_handler, whose messages fill the result text. Back, as a key or in the top bar,
 * finishes the screen.
 */
package com.pelsaro.easmartpower.phone.voice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.device.OperateAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音助手: a spoken command such as "打开 台灯" / "open lamp" switches the socket whose name it holds;
 * the phone's speech recognizer turns speech into the command text.
 */
public class VoiceAssistant extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * Request code that ties onActivityResult to the recognizer launched in listen().
	 */
	private static final int REQUEST_SPEECH = 1;

	private TextView resultTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_assistant_main);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.device_new_voice_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		resultTv = (TextView) findViewById(R.id.voice_assistant_result);
		findViewById(R.id.voice_assistant_speakBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen();
			}
		});
	}

	@Override
	protected void initMessageHandler() {
		// Receives the replies of the OperateAsyncTask that runCommand creates with m_handler,
		// plus message 321, which opens the logout prompt.
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 337:
					String error = data.getString("ret");
					// An empty or missing "ret" counts as success and shows the done text. Any
					// other value is shown as the error.
					resultTv.setText(StringSplitterUtil.isNullOrEmpty(error) ? getString(R.string.device_new_voice_done) : error);
					break;
				case 4:
				case 34:
					resultTv.setText(data.getString("msg"));
					break;
				case 321:
					showLogout(data.getString("msg"));
					break;
				default:
					break;
				}
			}
		};
	}

	private void listen() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model is used because the command is arbitrary speech, not a search query.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			startActivityForResult(intent, REQUEST_SPEECH);
		} catch (ActivityNotFoundException e) {
			showToastMessage(R.string.device_new_voice_unsupported, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recognition, or one with no result intent, does nothing.
		if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK && data != null) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() > 0) {
				// Only the first entry, the recognizer's most likely transcription, is used.
				runCommand(results.get(0));
			}
		}
	}

	/** Finds the switch word ("close" words first) and the socket named in the text, and switches it. */
	private void runCommand(String command) {
		// Both sides are lower-cased with the default locale, so "Open Lamp" matches a socket
		// named "lamp". The open and close words in the arrays are compared as they are.
		String text = command.toLowerCase(Locale.getDefault());
		String docode = null;
		// Close words are checked first, so a text holding both an open and a close word turns the
		// socket off with "02". Open words alone give "01".
		if (containsAny(text, R.array.device_new_voice_close_words)) {
			docode = "02";
		} else if (containsAny(text, R.array.device_new_voice_open_words)) {
			docode = "01";
		}
		DeviceInfoVO device = null;
		// The first socket in the list whose name occurs in the text wins. With sockets "lamp" and
		// "desk lamp", "open desk lamp" matches whichever comes first. Empty names are skipped
		// because contains("") would match every command.
		for (DeviceInfoVO tempDevice : eaApp.getDeviceList()) {
			String name = tempDevice.getDisplayName();
			if (name != null && name.length() > 0 && text.contains(name.toLowerCase(Locale.getDefault()))) {
				device = tempDevice;
				break;
			}
		}
		// Both a switch word and a socket are needed. If either is missing, only the unknown text
		// is shown and nothing is sent.
		if (docode == null || device == null) {
			resultTv.setText(R.string.device_new_voice_unknown);
		} else {
			// The matched name stays shown until the handler replaces it with the result.
			resultTv.setText(device.getDisplayName());
			List<String> macs = new ArrayList<String>();
			macs.add(device.getDeviceMac());
			OperateAsyncTask task = new OperateAsyncTask(this, m_handler, macs, eaApp.getDeviceList());
			// Arguments are the command code, the session id, the current Wi-Fi SSID and the phone
			// info's getImseCode value.
			task.execute(docode, curUser.getSessionId(), NetWorkUtil.getWifiSSID(this), eaApp.getPhoneInfo().getImseCode());
		}
	}

	private boolean containsAny(String text, int arrayId) {
		for (String word : getResources().getStringArray(arrayId)) {
			// This is a plain substring test, so a word also matches inside a longer word of the
			// text.
			if (text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen through doFinish and returns false, so the key is not passed on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
