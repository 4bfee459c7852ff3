/*
 * Base of every screen. onCreate copies the signed-in user and current device from the
 * EAApplication, registers the screen with ActivityContainer and has the subclass build the
 * MessageHandler that tasks report to. Application state is saved into an EAShadowObject on each
 * onSaveInstanceState and restored in onCreate when the process was recreated. One static LAN poll
 * task serves all screens; its static main-thread handler forwards device changes to whichever
 * screen resumed last. The rest are helpers for starting screens with extras and transitions,
 * dialogs, toasts, log-out and exit.
 */
package com.pelsaro.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.user.UserLoginPreferencesInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.update.UpdateLocalDeviceInfoAsyncTask;
import com.pelsaro.asynctask.user.ApplyAdminAsyncTask;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.service.mding.FastMenu_Service;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 页面基类: every screen. Holds the application state of the screen (eaApp, curUser, curDevice), the
 * handler that tasks report to, the start helpers, dialogs and toasts, log-out and exit.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** extra of the started screen: the request code (int) */
	private static final String EXTRA_REQUEST = "REQUEST";
	/** extra of the started screen: the text to share or the page to open (String) */
	private static final String EXTRA_SHARETEXT = "SHARETEXT";

	/**
	 * Bundle key of the serialized EAShadowObject written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String STATE_SHADOW = "eaShadowObject";
	/** message of exit(): the time for the second Back is over */
	private static final int MSG_EXIT_TIMEOUT = 36;

	protected EAApplication eaApp;
	protected UserVO curUser;
	protected DeviceInfoVO curDevice;
	/**
	 * Created by the subclass in initMessageHandler(), which onCreate calls last; until then it is
	 * null, and exit() and refreshDevice() use it as it is.
	 */
	protected MessageHandler m_handler;
	protected ViewGroup mContentView;
	protected TopBarViewHolder topBarHodler;
	/** true while a second Back leaves the app (exit()) */
	protected boolean isExit;
	/**
	 * Weak reference to the latest progress dialog, through which a horizontal bar is updated
	 * without keeping a closed dialog alive.
	 */
	protected WeakReference<ProgressDialog> wkPd;

	/**
	 * At most one dialog is open at a time: showProgressDialog dismisses this one before making a
	 * new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built on the first applyAdmin call and reused by later ones.
	 */
	private MessageHandler applyHandler;

	/** 局域网轮询: one for the app, reporting to the screen in front */
	private static UpdateLocalDeviceInfoAsyncTask sLocalTask;
	/**
	 * Set in onResume, so it names the screen that came to the front last; it is weak so a
	 * destroyed screen is not held.
	 */
	private static WeakReference<BaseActivity> sFront;
	/**
	 * Static and bound to the main looper, so it outlives single screens and runs on the UI
	 * thread. Codes other than 114 and 115 are dropped, and so is any message when no screen is in
	 * front.
	 */
	private static final Handler sLocalHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity front = sFront == null ? null : sFront.get();
			// 114 device state changed, 115 attachment changed
			if (front != null && (msg.what == 114 || msg.what == 115)) {
				front.onDataChanged();
			}
		}
	};

	/**
	 * Handler of a screen: tasks send it Messages whose what says the result and whose data Bundle
	 * holds "msg". Screens and fragments subclass it in initMessageHandler().
	 */
	public class MessageHandler extends Handler {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eaApp = (EAApplication) getApplication();
		// A null user name together with a saved state is taken as a fresh process. When the
		// application still holds a user, the saved copy never overwrites the live state.
		if (savedInstanceState != null && eaApp.getCurUser().getUserName() == null) {
			// 进程被回收后恢复: the application state saved by onSaveInstanceState
			EAShadowObject shadow = (EAShadowObject) savedInstanceState.getSerializable(STATE_SHADOW);
			if (shadow != null) {
				shadow.copyToEAApplication(eaApp);
			}
		}
		// Read after the restore, so the screen sees the restored user and device.
		curUser = eaApp.getCurUser();
		curDevice = eaApp.getCurDeviceInfo();
		ActivityContainer.getInstance().addActivity(this);
		// Last step, so a subclass's initMessageHandler can already use curUser and curDevice.
		initMessageHandler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		EAShadowObject shadow = new EAShadowObject();
		shadow.copyFromEAApplication(eaApp);
		// Saved by every screen, so whichever screen is recreated first can restore the whole
		// application state.
		outState.putSerializable(STATE_SHADOW, shadow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume takes over the LAN poll's reports, even while earlier screens are still
		// alive.
		sFront = new WeakReference<BaseActivity>(this);
	}

	@Override
	protected void onDestroy() {
		// Closes a still-open dialog so it does not outlive its window.
		disProgressDialogWithoutToast(null);
		ActivityContainer.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** sets m_handler */
	protected abstract void initMessageHandler();

	/** the LAN poll found a change of a device or of its attachment */
	public void onDataChanged() {
	}

	/** screens that paint the theme's colours repaint them here */
	public void refreshTheme() {
	}

	public ViewGroup getContentView() {
		// Falls back to the window's content view when a subclass has not set mContentView.
		return mContentView != null ? mContentView : (ViewGroup) findViewById(android.R.id.content);
	}

	public void doFinish() {
		// The keyboard is hidden first, while the screen's window still exists.
		hideSoftInputWindow();
		finish();
	}

	// ------------------------------------------------------------------ starting screens

	public void doStartActivity(Activity context, Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
	}

	/** @param request put as extra "REQUEST"; an animation code (see setAnim) also animates */
	public void doStartActivity(Activity context, Class<?> clazz, int request) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_REQUEST, request);
		context.startActivity(intent);
		// The request code doubles as the animation code; a request that is none of the setAnim
		// codes leaves the default transition.
		setAnim(request);
	}

	public void doStartActivity(Activity context, Class<?> clazz, String key, boolean value) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public void doStartActivityForResult(Activity context, Class<?> clazz, int requestCode) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_REQUEST, requestCode);
		context.startActivityForResult(intent, requestCode);
	}

	public void doStartActivityForResult(Activity context, Class<?> clazz, int requestCode, int anim) {
		doStartActivityForResult(context, clazz, requestCode);
		setAnim(anim);
	}

	public void doStartActivityForResult(Activity context, Class<?> clazz, int requestCode, String key,
			Serializable value) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_REQUEST, requestCode);
		intent.putExtra(key, value);
		context.startActivityForResult(intent, requestCode);
	}

	public void doStartActivityForResult(Activity context, Class<?> clazz, int requestCode, String key, boolean value) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_REQUEST, requestCode);
		intent.putExtra(key, value);
		context.startActivityForResult(intent, requestCode);
	}

	/** as doStartActivityForReq: extras "REQUEST" (the request code) and "SHARETEXT" */
	public void doStartActivityForResult(Activity context, Class<?> clazz, int requestCode, String shareText) {
		doStartActivityForReq(context, clazz, requestCode, shareText);
	}

	/** starts for a result with extras "REQUEST" (the request code) and "SHARETEXT" */
	public void doStartActivityForReq(Activity context, Class<?> clazz, int requestCode, String shareText) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_REQUEST, requestCode);
		intent.putExtra(EXTRA_SHARETEXT, shareText);
		context.startActivityForResult(intent, requestCode);
	}

	public void doStartActivityForReq(Activity context, Class<?> clazz, int requestCode, String shareText, int anim) {
		doStartActivityForReq(context, clazz, requestCode, shareText);
		setAnim(anim);
	}

	/**
	 * Transition of the screen just started or finished: 8193 slides in from the right, 8194 slides
	 * out to the right, 8209 rises from the bottom, 8210 sinks to the bottom, 0 none. Other codes
	 * leave the default.
	 */
	public void setAnim(int code) {
		switch (code) {
		case 8193:
			overridePendingTransition(R.anim.translate_in, R.anim.base_unmoved);
			break;
		case 8194:
			overridePendingTransition(R.anim.base_unmoved, R.anim.core_out_to_right);
			break;
		case 8209:
			overridePendingTransition(R.anim.in_from_down, R.anim.base_unmoved);
			break;
		case 8210:
			overridePendingTransition(R.anim.base_unmoved, R.anim.out_to_down);
			break;
		case 0:
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------ dialogs and toasts

	/** spinner with data's "msg" (or a default text) */
	public void showProgressDialog(Bundle data) {
		showProgressDialog(0, data);
	}

	/** @param type 1 a horizontal bar (0..100) updated through wkPd, else a spinner */
	public void showProgressDialog(int type, Bundle data) {
		if (isFinishing()) {
			return;
		}
		// A second call replaces the open dialog instead of stacking another on top.
		disProgressDialogWithoutToast(null);
		String text = data == null ? null : data.getString("msg");
		if (TextUtils.isEmpty(text)) {
			text = getString(R.string.core_progress_wait);
		}
		progressDialog = new ProgressDialog(this);
		if (type == 1) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
		}
		progressDialog.setMessage(text);
		// Back cancels the dialog; a touch outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		wkPd = new WeakReference<ProgressDialog>(progressDialog);
	}

	/** closes the progress dialog and shows msg, if any */
	public void dismissProgressDialog(String msg) {
		dismissProgressDialog(msg, Toast.LENGTH_SHORT);
	}

	public void dismissProgressDialog(String msg, int duration) {
		// Closes first, then shows the toast, which does nothing for a null or empty text.
		disProgressDialogWithoutToast(msg);
		showToastMessage(msg, duration);
	}

	public void disProgressDialogWithoutToast(String msg) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			// Cleared in every case, so the next call does not try to dismiss it again.
			progressDialog = null;
		}
	}

	public void showToastMessage(String msg, int duration) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, duration).show();
		}
	}

	public void showToastMessage(int resId, int duration) {
		showToastMessage(getString(resId), duration);
	}

	public void hideSoftInputWindow() {
		View focus = getCurrentFocus();
		// With nothing focused, the decor view's window token is used, so the keyboard can still
		// be hidden.
		hideSoftInputWindow(focus != null ? focus : getWindow().getDecorView());
	}

	public void hideSoftInputWindow(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ------------------------------------------------------------------ user, log-out and exit

	/** the session is gone (9997, or a failed re-login): tells so, then back to log-in */
	public void showLogout(String msg) {
		// The dialog is closed before the finishing check, so a screen that is leaving still loses
		// it.
		disProgressDialogWithoutToast(null);
		if (isFinishing()) {
			return;
		}
		PreferenceUtil util = new PreferenceUtil(this);
		UserLoginPreferencesInfo info = util.getLoginInfo();
		info.setAutoLogin(false);
		info.setSessionId("");
		// Auto-login and session are cleared here but the saved password is kept, unlike logout().
		util.save(info);
		// Not cancelable, so the only way on is OK, which clears every screen and opens the log-in
		// screen.
		new AlertDialog.Builder(this).setTitle(R.string.core_logout_title).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.core_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clear();
						doStartActivity(BaseActivity.this, LoginActivity.class);
					}
				}).show();
	}

	/** logs out (auto-login off, session and password forgotten) and opens the log-in screen */
	public void logout() {
		PreferenceUtil util = new PreferenceUtil(this);
		UserLoginPreferencesInfo info = util.getLoginInfo();
		info.setAutoLogin(false);
		info.setSessionId("");
		info.setPassword("");
		util.save(info);
		clear();
		// Started after clear(), so the log-in screen is not among the screens that clear()
		// closes.
		doStartActivity(this, LoginActivity.class);
	}

	/** closes every screen and forgets the user's state; the caller opens the next screen */
	public void clear() {
		// Stops the shared LAN poll first, so it reports no more changes for the user being
		// dropped.
		stopRefreshDevice();
		ActivityContainer.getInstance().finishAllActivity();
		eaApp.clear();
		// Re-read after eaApp.clear(), so this screen holds whatever user object the application
		// now has.
		curUser = eaApp.getCurUser();
		curDevice = null;
	}

	/** Back twice within two seconds leaves the app; the first one only tells so */
	public void exit() {
		if (!isExit) {
			// Example: Back at time 0 sets the flag and shows the tip; a second Back before
			// MSG_EXIT_TIMEOUT arrives at 2000 ms closes every screen.
			isExit = true;
			showToastMessage(R.string.core_exit_tip, Toast.LENGTH_SHORT);
			// Without a handler, no timeout message is posted.
			if (m_handler != null) {
				m_handler.sendEmptyMessageDelayed(MSG_EXIT_TIMEOUT, 2000);
			}
		} else {
			stopRefreshDevice();
			ActivityContainer.getInstance().finishAllActivity();
			finish();
		}
	}

	/** starts the app's background service after log-in */
	public void startService() {
		startService(new Intent(this, FastMenu_Service.class));
	}

	public boolean isVisitor() {
		// A visitor is recognised either by role or by a user name equal to the visitor role's
		// value.
		return curUser != null && (curUser.getRoleCode() == RoleEnum.visitor
				|| RoleEnum.visitor.getValue().equals(curUser.getUserName()));
	}

	public boolean isChiniese() {
		// Compares only the language part, so both zh_CN and zh_TW count as Chinese.
		return Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
	}

	public void setLanguage(Locale locale) {
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		// Changes the app's shared Resources; views already shown keep their texts until they are
		// loaded again.
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	// ------------------------------------------------------------------ device rights

	/**
	 * The rights of the current device (user management: 050000 grant admin, 050100 / 050200 add
	 * users) are the owner's (role "01").
	 *
	 * @param isShowTip tell the user when the right is missing
	 */
	public boolean validCurDeviceRight(boolean isShowTip, String[] rights) {
		// Passes only for the owner of the current device and a non-null rights array; the array's
		// entries are not consulted.
		boolean isValid = curDevice != null && "01".equals(curDevice.getRoleCode()) && rights != null;
		if (!isValid && isShowTip) {
			showToastMessage(R.string.core_no_right, Toast.LENGTH_SHORT);
		}
		return isValid;
	}

	/** a device can be worked when it can be reached: it is online, or the phone reaches the server */
	public boolean isOperateValid(DeviceInfoVO device) {
		// Either condition is enough; a null device never passes.
		return device != null && (device.getDeviceState() || NetWorkUtil.isConnectInternet(this));
	}

	/** asks the server (applyAdmin) to give the current user the admin right of the device */
	public void applyAdmin(String mac) {
		// Code 1 opens the spinner and 321 leads to log-out. Any other code, including
		// ApplyAdminAsyncTask's 4, closes the dialog and toasts the text.
		if (applyHandler == null) {
			applyHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					switch (msg.what) {
					case 1:
						showProgressDialog(data);
						break;
					case 321:
						showLogout(data.getString("msg"));
						break;
					default:
						dismissProgressDialog(data.getString("msg"));
						break;
					}
				}
			};
		}
		ApplyAdminAsyncTask task = new ApplyAdminAsyncTask(this, applyHandler);
		// Arguments follow ApplyAdminAsyncTask's order: session, device, then the user who asks.
		task.execute(curUser.getSessionId(), mac, curUser.getUserName());
	}

	// ------------------------------------------------------------------ LAN poll

	/**
	 * Starts the LAN poll of the app's device list (or hands it the list again); its replies 114 and
	 * 115 reach onDataChanged() of the screen in front.
	 */
	public void refreshDevice() {
		List<DeviceInfoVO> devices = eaApp.getDeviceList();
		// A task still running is reused: it gets the current list and is resumed, so two polls
		// never run from here at once.
		if (sLocalTask != null && sLocalTask.getStatus() != AsyncTask.Status.FINISHED && !sLocalTask.isCancelled()) {
			sLocalTask.refreshDeviceList(devices);
			sLocalTask.resumeMe();
			return;
		}
		// Built with the application context; it gets this screen's m_handler, while its change
		// reports go to sLocalHandler and so to the screen in front.
		sLocalTask = new UpdateLocalDeviceInfoAsyncTask(getApplicationContext(), m_handler, devices, sLocalHandler);
		// its own thread: the poll runs until stopped and must not hold up the other tasks
		sLocalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eaApp.getPhoneInfo().getImseCode());
	}

	/**
	 * Static, so any screen stops the one poll; the field is nulled so the next refreshDevice()
	 * starts a new task.
	 */
	private static void stopRefreshDevice() {
		if (sLocalTask != null) {
			sLocalTask.cancelMe();
			sLocalTask = null;
		}
	}
}
