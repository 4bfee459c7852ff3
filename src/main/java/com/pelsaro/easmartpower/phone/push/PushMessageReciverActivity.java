/*
 * Handles a push notification opened into this screen. It reads the push payload from the
 * launching intent, picks an action by its operation type, and then finishes. A grant approval
 * updates the matching device's role in the app's device list. A grant request asks the user in a
 * dialog and, if accepted, sends the grant through a background task whose progress and result
 * arrive at m_handler. A gas alert also binds to the alarm playback service just long enough to
 * stop its sound, then unbinds. Any failure while reading the payload shows the message text and
 * finishes.
 */
package com.pelsaro.easmartpower.phone.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.PushEnum;
import com.velneria.vo.json.right.JsonPushInfo;
import com.pelsaro.asynctask.user.GrantUserAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.PushManager;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.service.AlarmPlayService;

import java.util.HashMap;
import java.util.List;

/** 消息推送处理的activity **/
public class PushMessageReciverActivity extends BaseActivity {

	/** 保存报警提示信息 **/
	private static String alertContent = "";
	/**
	 * Set only once a binder arrives and cleared by unBind, so unbindService runs at most once per
	 * binding.
	 */
	private boolean isBound = false;
	private static final String KEY_MAC = "deviceMac";
	private static final String KEY_OPT = "op";
	private static final String KEY_NAME = "userName";
	/**
	 * The device MAC and the mobile number are taken from the push payload in init and passed to
	 * the grant task.
	 */
	private String curMac;
	private String curUserName;
	private String msg;
	/**
	 * Assigned in passToServer; the progress dialog's dismiss listener cancels it.
	 */
	private GrantUserAsyncTask task;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_main);
		init();
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle data) {
		Dialog dialog;
		// The Bundle form of onCreateDialog lets the dialog text come from the message data.
		String info = data.getString("msg");
		switch (id) {
		case 0: // 非取消粗体显示
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(info);
			// The dialog is cancelable, so backing out dismisses it and the listener below stops
			// the grant and closes the screen.
			progressDialog.setCancelable(true);

			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(final DialogInterface dialog) {
							// This depends on task having been assigned by passToServer before the
							// dialog is shown.
							task.cancel(true);
							beforeEnd();
						}
					});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void initMessageHandler() {

		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(final Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				String info = data.getString("msg");
				// Code 1 opens the progress dialog requested by passToServer; 4, 5 and 34 close it
				// with the given text and finish; 321 logs the user out.
				switch (what) {
				case 1:

					showProgressDialog(data);
					break;
				case 4:
				case 34: // 网络通讯失败
					dismissProgressDialog(info);
					beforeEnd();
					break;
				case 5:
					dismissProgressDialog(info);
					beforeEnd();
					break;
				case 321:
					info = data.getString("msg");
					showLogout(info);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * push信息处理
	 */
	private void init() {
		// Any exception, including a payload PushManager cannot read, goes to the catch block,
		// which shows msg and finishes.
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			msg = PushManager.getPushMessage(bundle);
			JsonPushInfo info = PushManager.getPushInfo(bundle);
			// Each branch ends by finishing the screen, either directly or after a dialog choice.
			PushEnum opEnum = PushEnum.fromValue(info.getOp());
			curMac = info.getMac();
			curUserName = info.getMobile();
			if (opEnum == PushEnum.applyOK) {
				showAdminInfo();
			} else if (opEnum == PushEnum.applyUser) { // 超级管理员进行受权
				showSuperAdminInfo();
			} else if (opEnum == PushEnum.GAS || opEnum == PushEnum.GASCANCEL) { // 燃气
				showToastMessage(msg, Toast.LENGTH_SHORT);
				// Finishing before binding still lets the sound stop, because the binding is made
				// through the application context and is not torn down with this activity.
				beforeEnd();
				// The sound stops in onServiceConnected, once bindService has delivered the binder.
				bindService();
			} else if (opEnum == PushEnum.BODY) {
				showToastMessage(msg, Toast.LENGTH_SHORT);
				beforeEnd();
			} else { // 其他推送：提示后关闭
				showToastMessage(msg, Toast.LENGTH_LONG);
				doFinish();
			}
		} catch (Exception e) {
			showToastMessage(msg, Toast.LENGTH_LONG);
			doFinish();
		}
	}

	/**
	 * 被分享用户接到的提示
	 */
	private void showAdminInfo() {
		List<DeviceInfoVO> list = eaApp.getDeviceList();
		for (DeviceInfoVO info : list) {
			// Only the first device with the pushed MAC gets role code "02"; if none matches, the
			// list is left unchanged.
			if (info.getDeviceMac().equals(curMac)) {
				info.setRoleCode("02");
				break;
			}
		}
		showToastMessage(msg, Toast.LENGTH_SHORT);
		beforeEnd();
	}

	/**
	 * 分享人注册后
	 */
	private void showSuperAdminInfo() {
		// The dialog is not cancelable, so the user must choose: the positive button is labeled
		// refuse and finishes, and the negative one is labeled accept and sends the grant.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setPositiveButton(getString(R.string.m_push_message_refuse),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialoginterface, // 拒绝
									final int i) {
								beforeEnd();
							}
						})
				.setNegativeButton(getString(R.string.m_push_message_accept),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialoginterface, // 同意
									final int i) {
								passToServer();
							}
						})
				.setMessage(
						msg + getString(R.string.m_push_message_if_accept))
				.setTitle(getString(R.string.m_push_message_confirm))
				.setCancelable(false).create();
		dialog.show();
	}

	private void showConfigInfo() {
		// Shows msg in a non-cancelable dialog whose OK button finishes; String.valueOf renders a
		// null msg as the text "null".
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setPositiveButton(getString(R.string.m_push_message_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialoginterface,
									final int i) {
								beforeEnd();
							}
						}).setMessage(String.valueOf(msg))
				.setTitle(getString(R.string.m_push_message_tip))
				.setCancelable(false).create();
		dialog.show();
	}

	private boolean passToServer() {

		// Without a logged-in user there is no session id, so the grant is not sent and the screen
		// closes after a retry hint.
		if (curUser != null) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("msg", getString(R.string.m_push_message_wait));
			// Posting message 1 sends the wait text through m_handler, which opens the progress
			// dialog.
			EventManager
					.sendMsgToHandle(m_handler, 1, info);
			task = new GrantUserAsyncTask(this, m_handler, null);
			// Requests role code "02", the same code showAdminInfo assigns on the receiving side.
			task.execute(curMac, curUserName, curUser.getSessionId(),
					"02");
		} else {
			Toast.makeText(this, getString(R.string.m_push_message_retry),
					Toast.LENGTH_LONG).show();
			doFinish();
		}
		// Always returns true; the click listener ignores the result.
		return true;
	}

	private void beforeEnd() {
		doFinish();
	}

	/** 和报警播放报警音乐的服务绑定的对象 **/
	private AlarmPlayService.PlayerBinder playerBinder;

	/**
	 * 绑定报警播放服务
	 */
	private void bindService() {
		try {
			Intent intent = new Intent(this, AlarmPlayService.class);
			getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解绑报警播放服务
	 */
	private void unBind() {
		// Guarded so a second call, or one made before the service connected, does nothing.
		if (isBound) {
			getApplicationContext().unbindService(conn);
			isBound = false;
		}
	}

	/**
	 * 绑定报警播放服务时的连接对象
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(final ComponentName name) {
			playerBinder = null;
		}

		@Override
		public void onServiceConnected(final ComponentName name,
				final IBinder service) {
			// The binding exists only to reach the player: the sound is stopped and the service is
			// unbound right away.
			playerBinder = (AlarmPlayService.PlayerBinder) service;
			isBound = true;
			// Any failure while stopping the alarm sound is ignored.
			try {
				playerBinder.stop();
			} catch (Exception e) {
			}
			unBind();
		}
	};
}
