/*
 * Shows and edits a gas sensor attachment's settings: a MyView built from the gas value, a push
 * time window with an on/off switch, a monitoring time window, a log-count badge and an alert
 * threshold. onCreate starts GasAsynctask, whose messages reach m_handler; message 2312 then runs
 * setState, which copies the current attachment's gas info into the labels, switch, view, badge
 * and threshold field. Both time windows are picked in one shared TimePopuWindow: onClick sets
 * monitorTimeFlag, onChanged rewrites the matching labels as the wheels turn, and onDismiss
 * uploads that window. Toggling the switch and confirming the threshold each start their own
 * upload task, whose outcome comes back through the same handler.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.attach.AttachDetailInfo;
import com.velneria.vo.attach.AttachGasInfo;
import com.velneria.vo.enums.EAThemeEnum;
import com.pelsaro.asynctask.attach.GasAsynctask;
import com.pelsaro.asynctask.attach.GasWarnValueUpdateAsyncTask;
import com.pelsaro.asynctask.attach.PartsMonitorTimeAsyncTask;
import com.pelsaro.asynctask.attach.PartsPushTimeAnysctask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.TimePopuWindow;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.operate.PartLogActivity;
import com.pelsaro.view.BadgeView;
import com.pelsaro.view.MyView;
import com.pelsaro.view.Switch;
import com.pelsaro.widget.OnWheelChangedListener;
import com.pelsaro.widget.WheelView;

/**
 * 可燃气体告警配置界面
 */
public class GasAlarmActivity extends BaseActivity implements OnClickListener, OnWheelChangedListener,
		AnimationListener, OnTopButtonClickedListener, OnDismissListener, OnCheckedChangeListener {

	/**
	 * Badge on the top bar's right text button; setState puts the log count in it, and opening the
	 * log hides it.
	 */
	private BadgeView mBadgeView;
	private TimePopuWindow popuWindow;
	/**
	 * 0 while the push window is being picked, 1 for the monitor window; set in onClick and read
	 * by onChanged and onDismiss, so it must be set before the popup shows.
	 */
	private int monitorTimeFlag;
	private TextView start_time, end_time, start_monitortime, end_monitortime;
	/**
	 * s_time and e_time hold full "HH:mm:ss" strings such as "07:00:00", while the TextViews show
	 * only "HH:mm".
	 */
	private String starttime, endtime, s_time, e_time;
	private RelativeLayout gasshow, gas_bg, topBg;
	private View settime, setmonitortime;
	private AlphaAnimation alaphain, alaphaout;
	/**
	 * Hours handed to the popup's wheels by setvalue.
	 */
	private int startvalue, endvalue;
	private Switch gasPoint;
	/**
	 * The last state the user put the switch in; setPushTime sends "01" when true and "02" when
	 * false, and only onCheckedChanged changes it.
	 */
	private boolean isCheck;
	private AttachDetailInfo info;
	private View warnContentView;
	private EditText warnEditTv;
	private AttachGasInfo gasInfo;

	/**
	 * Stays 0 when the server sends no gas value.
	 */
	private int gasValue = 0;

	/**
	 * The threshold field starts disabled in init; tapping its row enables it and raises the
	 * keyboard, so it is only edited on purpose.
	 */
	private OnClickListener onWarnContentClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			warnEditTv.setEnabled(true);
			showSoftInput(warnEditTv);
		}
	};

	/**
	 * Inclusive range that textWatcher keeps the alert threshold in.
	 */
	private static final int numSmall = 1;// 开始数字
	private static final int numMax = 600;// 结束数字

	private TextWatcher textWatcher = new TextWatcher() {
		String nums = null;

		// Clamps the field by rewriting it: typing "750" parses to 750, above 600, so the text
		// becomes "600"; that setText runs this method again with 600, which is in range, so it
		// stops. Text that fails to parse, an empty field included, leaves value at 0 and is
		// replaced by "1".
		public void afterTextChanged(Editable s) {
			if (s != null && !s.equals("")) {
				int value = 0;
				try {
					value = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}
				if (value > numMax) {
					nums = String.valueOf(numMax);
					warnEditTv.setText(nums);
				}
				if (value < numSmall) {
					nums = String.valueOf(numSmall);
					warnEditTv.setText(nums);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only records a clamped string in nums; the field itself is rewritten only in
			// afterTextChanged.
			if (start > numSmall) {
				int num = Integer.parseInt(s.toString());
				// 如果输入的数字大于最大数字
				if (num > numMax) {
					nums = String.valueOf(numMax);
				}
				// 如果输入的数字比最小数字还小
				else if (num < numSmall) {
					nums = String.valueOf(numSmall);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gasalarm);
		// setState, run when message 2312 arrives, needs the views that init looks up.
		refreshpartsinfo();
		init();
	}

	/**
	 * 刷新数据
	 */
	public void refreshpartsinfo() {
		// Fetches gas info using the session id, the device MAC and the current attachment's id;
		// setState later reads the gas info from that same current attachment.
		GasAsynctask task = new GasAsynctask(this, m_handler, eaApp.getCurAttachmentInfo());
		task.execute(eaApp.getCurUser().getSessionId(), this.curDevice.getDeviceMac(), eaApp.getCurAttachmentInfo().getAttachId());
	}

	/**
	 * 渐变动画初始化
	 */
	public void setAlapha() {
		// Fade-in and fade-out of 2.5 s each, reporting to this activity, whose animation
		// callbacks do nothing.
		alaphain = new AlphaAnimation(0, 1);
		alaphain.setDuration(2500);
		alaphain.setAnimationListener(this);
		alaphaout = new AlphaAnimation(1, 0);
		alaphaout.setDuration(2500);
		alaphaout.setAnimationListener(this);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Anchors the badge to the top bar's right text button, which init labels as the message
		// record.
		mBadgeView = new BadgeView(this, findViewById(R.id.top_rightTextBtn));

		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.attach_gas_title);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setRightTextVisibility(View.VISIBLE);
		topBarHodler.setRightTextContent(R.string.attach_message_record_title);
		topBarHodler.setOnTopButtonClickedListener(this);

		gas_bg = (RelativeLayout) findViewById(R.id.gas_bg);
		settime = findViewById(R.id.settime);
		setmonitortime = findViewById(R.id.setmonitortime);
		settime.setOnClickListener(this);
		setmonitortime.setOnClickListener(this);

		topBarHodler.setOnTopButtonClickedListener(this);
		popuWindow = new TimePopuWindow(this, this);
		popuWindow.setOnDismissListener(this);
		gasshow = (RelativeLayout) findViewById(R.id.gasshow);
		topBg = (RelativeLayout) findViewById(R.id.topBg);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		start_monitortime = (TextView) findViewById(R.id.start_monitortime);
		end_monitortime = (TextView) findViewById(R.id.end_monitortime);
		gasPoint = (Switch) findViewById(R.id.gaspoint);

		warnContentView = findViewById(R.id.attach_gas_warn_content);
		warnEditTv = (EditText) findViewById(R.id.warnValue);
		// Stays disabled until its row is tapped.
		warnEditTv.setEnabled(false);
		warnContentView.setOnClickListener(onWarnContentClickListener);
		warnEditTv.addTextChangedListener(textWatcher);

		// 编辑点击确定
		warnEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent arg2) {
				boolean result = false;
				// IME_NULL covers the Enter key as well as the Done action; either one hides the
				// keyboard and uploads the current text.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
					// 可以在此处做隐藏
					hideSoftInputWindow(v);
					doSaveWarnInfo(v.getText().toString());
					// Returning true consumes the action, so the keyboard's default handling does
					// not run.
					result = true;
				}
				return result;
			}
		});
	}

	/**
	 * Moving focus to the row first takes it off the edit field; the upload then sends device MAC,
	 * attachment id, the value and the session id, and its outcome returns as a handler message.
	 */
	protected void doSaveWarnInfo(String warnValue) {
		warnContentView.setFocusableInTouchMode(true);
		warnContentView.setFocusable(true);
		warnContentView.requestFocus();
		GasWarnValueUpdateAsyncTask task = new GasWarnValueUpdateAsyncTask(this, m_handler);
		task.execute(eaApp.getCurDeviceInfo().getDeviceMac(), eaApp.getCurAttachmentInfo().getAttachId(), warnValue,
					eaApp.getCurUser().getSessionId());
	}

	@SuppressWarnings("unused")
	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Stays empty when the message carries no "msg" string.
				String msg_content = "";
				Bundle bundledata = msg.getData();
				if (bundledata.containsKey("msg")) {
					msg_content = bundledata.getString("msg");
				}
				// Each code only drives the UI: progress dialog, toast, logout prompt, or setState
				// for 2312; unknown codes are ignored.
				switch (msg.what) {

				// =================命令执行中

				case 1:
					showProgressDialog(bundledata);
					break;

				// =================命令执行结束
				case 4:
				case 34:
					disProgressDialogWithoutToast("");
					showToastMessage(msg_content, Toast.LENGTH_SHORT);
					break;
				case 2312:
					// The screen is filled from the fetched info before the dialog closes.
					setState();
					disProgressDialogWithoutToast("");
					break;
				case 2313:
					disProgressDialogWithoutToast("");
					break;
				case 2343:
					dismissProgressDialog(msg_content);
					break;
				case 5:
					showToastMessage(msg_content, Toast.LENGTH_SHORT);
					break;
				case 2050:
					showToastMessage(R.string.attach_time_save_succ, Toast.LENGTH_SHORT);
					break;
				case 2051:
					showToastMessage(R.string.attach_time_save_fail, Toast.LENGTH_SHORT);
					break;
				case 321:
					showLogout(msg_content);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 显示气体浓度、时间设置和告警信息
	 */
	public void setState() {
		gasInfo = this.eaApp.getCurAttachmentInfo().getGasInfo();
		// Each time string must have at least 5 characters; "07:00:00" is shown as "07:00".
		start_monitortime.setText(gasInfo.getChkBegin().substring(0, 5));
		end_monitortime.setText(gasInfo.getChkEnd().substring(0, 5));
		start_time.setText(gasInfo.getPushBegin().substring(0, 5));
		end_time.setText(gasInfo.getPushEnd().substring(0, 5));
		s_time = gasInfo.getPushBegin();
		e_time = gasInfo.getPushEnd();

		// Any server value but "02" (written when off) maps to the switch being on.
		if (!gasInfo.getPushEnable().equals("02")) {
			gasPoint.setChecked(true);

		} else {
			gasPoint.setChecked(false);

		}
		// Registered after setChecked so that showing the server's state does not call
		// onCheckedChanged and start an upload.
		gasPoint.setOnCheckedChangeListener(this);
		if (!TextUtils.isEmpty(gasInfo.getGasValue())) {
			// The value must be a decimal integer string; an empty one keeps gasValue, which is 0
			// on first load.
			gasValue = Integer.valueOf(gasInfo.getGasValue());
		}
		MyView view = new MyView(this, gasValue);
		view.setMinimumWidth(LayoutParams.MATCH_PARENT);
		view.setMinimumHeight(LayoutParams.WRAP_CONTENT);
		topBg.addView(view);

		// On any theme but White the badge shows red text on white.
		if (TempThemeFilter.curTheme != EAThemeEnum.White) {
			mBadgeView.setTextColor(Color.RED);
			mBadgeView.setBadgeBackgroundColor(Color.WHITE);
		}
		int num = 0;
		// The log count must be a numeric string; when absent it counts as 0 and the badge is
		// hidden.
		if (gasInfo.getLog() != null) {
			num = Integer.parseInt(gasInfo.getLog());
		}
		if (num > 0) {
			mBadgeView.setNumText(String.valueOf(num));
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}

		if (!TextUtils.isEmpty(gasInfo.getAlertValue())) {
			// Setting the text runs textWatcher, so a stored value outside 1..600 is clamped in
			// the field.
			warnEditTv.setText(gasInfo.getAlertValue());
		}
	}

	/**
	 * 设置时间选择器的初始值
	 * 
	 * @param id
	 */

	public void setvalue(String id) {
		if (id.equals("setpushtime")) {
			// The labels hold "HH:mm", so splitting on ":" yields the hour: "08:00" gives 8.
			startvalue = Integer.valueOf(start_time.getText().toString().split(":")[0]);
			endvalue = Integer.valueOf(end_time.getText().toString().split(":")[0]);
			if (gasInfo != null) {
				s_time = gasInfo.getPushBegin();
				e_time = gasInfo.getPushEnd();
			}
		} else {
			startvalue = Integer.valueOf(start_monitortime.getText().toString().split(":")[0]);
			endvalue = Integer.valueOf(end_monitortime.getText().toString().split(":")[0]);
			if (gasInfo != null) {
				s_time = gasInfo.getChkBegin();
				e_time = gasInfo.getChkEnd();
			}
		}
		// Two zero hours are replaced by 7 and 23 before the wheels are set.
		if (startvalue == 0 && endvalue == 0) {
			startvalue = 7;
			endvalue = 23;
		}
		Log.i("tag", "startvalue -------" + startvalue);
		Log.i("tag", "endvalue ---------" + endvalue);
		popuWindow.settime(startvalue, endvalue);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.starttime:
			// Pads single-digit hours: 7 becomes "07:00", 15 stays "15:00"; minutes are always 00.
			if (newValue > 9) {
				starttime = String.valueOf(newValue) + ":00";
			} else {
				starttime = "0" + String.valueOf(newValue) + ":00";
			}
			// monitorTimeFlag, set in onClick, decides whether the push labels or the monitor labels
			// change.
			if (monitorTimeFlag == 0) {
				start_time.setText(starttime);

			} else {
				start_monitortime.setText(starttime);
			}
			// Seconds are appended for the stored form, so "07:00" becomes "07:00:00".
			s_time = starttime + ":00";
			break;
		case R.id.endtime:
			if (newValue > 9) {
				endtime = String.valueOf(newValue) + ":00";
			} else {
				endtime = "0" + String.valueOf(newValue) + ":00";
			}
			if (monitorTimeFlag == 0) {
				end_time.setText(endtime);
			} else {
				end_monitortime.setText(endtime);
			}
			e_time = endtime + ":00";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settime:
			// The flag is set before setvalue and the popup, since the wheel and dismiss callbacks
			// read it.
			monitorTimeFlag = 0;
			setvalue("setpushtime");
			popuWindow.showAtLocation(findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.setmonitortime:
			monitorTimeFlag = 1;
			setvalue("setmonitortime");
			popuWindow.showAtLocation(findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onLeftImgBtnClicked() {
		GasAlarmActivity.this.finish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
		// Opening the log hides the badge; any exception from hiding it is ignored.
		doStartActivity(GasAlarmActivity.this, PartLogActivity.class);
		try {
			mBadgeView.hide();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDismiss() {
		// Each dismissal uploads the window the popup was opened for, whether or not a wheel
		// moved, using the labels that onChanged rewrote.
		if (monitorTimeFlag == 0) {
			setPushTime();
		} else {
			setMonitorTime();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideSoftInputWindow(warnEditTv);
		recyleBitmap();
	}

	/**
	 * 释放资源
	 */
	protected void recyleBitmap() {
		try {
			// Drops the background drawable and the child views so their bitmaps can be freed;
			// System.gc only requests a collection, and failures are just logged.
			gas_bg.setBackgroundDrawable(null);
			gasshow.removeAllViews();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调整推送时间
	 */
	public void setPushTime() {
		Log.i("tag", "setPushTime");
		// Equal start and end only show a warning; the upload below still runs.
		if (s_time != null && s_time.equals(e_time)) {
			showToastMessage(getString(R.string.m_gasalarm_not_push), Toast.LENGTH_SHORT);
		}
		// Times are sent as "HH:mm:00" from the labels, with "01" when the switch is on and "02"
		// when off, matching how setState reads the enable flag.
		if (isCheck) {
			PartsPushTimeAnysctask task = new PartsPushTimeAnysctask(this, m_handler);
			task.execute(eaApp.getCurUser().getSessionId(), this.curDevice.getDeviceMac(),
						eaApp.getCurAttachmentInfo().getAttachId(), start_time.getText().toString() + ":00",
						end_time.getText().toString() + ":00", "01");

		} else {
			PartsPushTimeAnysctask task = new PartsPushTimeAnysctask(this, m_handler);
			task.execute(eaApp.getCurUser().getSessionId(), this.curDevice.getDeviceMac(),
						eaApp.getCurAttachmentInfo().getAttachId(), start_time.getText().toString() + ":00",
						end_time.getText().toString() + ":00", "02");

		}
	}

	/**
	 * 提交监测时间
	 */
	public void setMonitorTime() {
		// Sends the monitor labels with ":00" seconds; no equal-times check is made here.
		PartsMonitorTimeAsyncTask task = new PartsMonitorTimeAsyncTask(this, m_handler);
		task.execute(eaApp.getCurUser().getSessionId(), this.curDevice.getDeviceMac(), eaApp.getCurAttachmentInfo().getAttachId(),
					start_monitortime.getText().toString() + ":00", end_monitortime.getText().toString() + ":00");
	}

	public void showSoftInput(EditText v) {
		String str = v.getText().toString();
		// Places the cursor after the last character: "120" puts it at 3.
		int index = str == null ? 0 : str.length();
		v.requestFocus(View.FOCUS_RIGHT);
		v.setSelection(index);
		v.setCursorVisible(true);
		// 调用软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the editor action
		// and onDestroy do through hideSoftInputWindow.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Either way the new state is stored and the push window is uploaded at once with the
		// current labels.
		if (isChecked) {
			isCheck = true;
			setPushTime();
		} else {
			isCheck = false;
			setPushTime();
		}
	}
}
