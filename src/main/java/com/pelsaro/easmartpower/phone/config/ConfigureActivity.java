/*
 * A Wi-Fi setup screen that shows the current network's SSID and password, passes them to
 * ConfigureLoadingActivity, and then leaves by a route chosen from the "REQUEST" intent extra.
 * initView stores that flag through filterReqFlagForDisplay and starts CheckWifiStateTask. The
 * task answers through m_handler: message 34 disables the form and message 35 fills it, possibly
 * holding the password area back behind a first-run guide. A broadcast receiver, registered in
 * initView and unregistered in onDestroy, clears the form when Wi-Fi drops and starts a new check
 * when the connected SSID changes. The loading activity's result arrives in onActivityResult,
 * which mostly ends in doFinish branching on request_flag.
 */
package com.pelsaro.easmartpower.phone.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velneria.vo.info.EAWifiInfo;
import com.pelsaro.asynctask.config.CheckWifiStateTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.BottomBarViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.TopContentViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreHelpActivity;

public class ConfigureActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		TopBarViewHolder.OnTopButtonClickedListener {

	private EditText wifiNameEdt;
	private EditText wifiPwdEdt;
	private CheckBox isDisplayChk;
	private Button configBtn;
	private View wifiEmptyImg;
	private View wifiEmptyTipTv;

	private TopContentViewHolder topContentHolder;
	private BottomBarViewHolder bottomBar;

	// 密码layout
	private View configBodyContentView;
	// 提示使用引导的layout
	private View pwdContentView;

	private InputMethodManager imm;
	
	public static final int RESULT_SUCCESS = 101;

	// request flag
	private int request_flag;

	private PreferenceUtil preUtil;

	private boolean isexist;
	
	// 请求配置加载页面
	private final static int REQUEST_LOADING = 100;


	/**
	 * Four actions are registered, but only the supplicant-connection and network-state actions
	 * are acted on. The other two reach this method and are only logged.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("tags", "network is changing..");

			// Any exception thrown while handling the broadcast is printed and dropped.
			try {

				String action = intent.getAction();
				if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
					boolean state = intent.getBooleanExtra("connected", false);// 当前是否连接
					// The form is cleared only when the extra reports a disconnect and
					// NetWorkUtil.checkWifiState also returns false.
					if (!state && !NetWorkUtil.checkWifiState(getApplicationContext())) {
						changeWifiState();
					}
				}
				if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					// 网络状态改变
					NetworkInfo netStateInfo = intent
							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					// Any detailed state other than CONNECTED clears the form, including
					// intermediate states on the way to connecting.
					if (netStateInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {// 是否已连接wifi
						changeWifiState();
					} else {
						// 从wifi列表选择的SSID和当前连接上的SSID比较
						String connectedSsid = NetWorkUtil.getWifiSSID(getApplicationContext());// 连接上的SSID
						// A new check runs only when stored Wi-Fi info exists and its SSID differs
						// from the connected one. After changeWifiState the stored SSID is "", so
						// the next CONNECTED broadcast takes this path.
						if (eaApp.getWifiInfo() != null
								&& !eaApp.getWifiInfo().getSsid()
										.equals(connectedSsid)) {
							checkWifiState();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_main);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_body_configBtn:
			config();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			wifiPwdEdt
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		} else {
			wifiPwdEdt
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		}
	}

	@Override
	protected void initMessageHandler() {
		// Message 34 means no usable Wi-Fi was found. Message 35 carries an EAWifiInfo under the
		// "msg" key, which becomes the app-wide info and fills the fields.
		m_handler = new MessageHandler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				switch (what) {
				case 34:
					setBtnState(false);
					break;
				case 35:
					setBtnState(true);
					EAWifiInfo eaWifiInfo = (EAWifiInfo) data
							.getSerializable("msg");
					eaApp.setWifiInfo(eaWifiInfo);
					refreshWifiInfo(eaWifiInfo);
					setBtnState(true);
					//引导个人设置wifi密码
					boolean isInit = preUtil.isInit(5);
					// While the guide flag is set, completeInit(false) hides the password area and
					// disables the controls until the guide content is tapped.
					if (isInit) {
						topContentHolder
								.setImgClickListener(imgClickListener);
						completeInit(false);
					}
					break;
				}
			}
		};
	}

	/**
	 * config
	 */
	private void config() {
		// The fields are read at click time through getWifiInfo. The child's result comes back in
		// onActivityResult.
		doStartActivityForResult(ConfigureActivity.this, ConfigureLoadingActivity.class, REQUEST_LOADING,ConfigureLoadingActivity.CONFIG_INTENTKEY,getWifiInfo());
	}

	/**
	 * initView
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		
		// A missing extra gives 0, which takes the default branch in filterReqFlagForDisplay and
		// in doFinish.
		int requestFlag = getIntent().getIntExtra("REQUEST", 0);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 配置顶部标题栏
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.config_title);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setRightTextContent(R.string.config_help);
		topBarHodler.setOnTopButtonClickedListener(this);
		// 设置相应的显示
		filterReqFlagForDisplay(requestFlag);

		wifiNameEdt = (EditText) findViewById(R.id.config_body_nameEdit);
		wifiPwdEdt = (EditText) findViewById(R.id.config_body_pwdEdit);
		isDisplayChk = (CheckBox) findViewById(R.id.config_body_displayChk);
		configBtn = (Button) findViewById(R.id.config_body_configBtn);
		wifiEmptyImg = findViewById(R.id.config_empty_bgImg);
		wifiEmptyTipTv = findViewById(R.id.config_empty_tipTv);
		configBodyContentView = findViewById(R.id.config_body_layout);
		pwdContentView = findViewById(R.id.config_body_pwdBg);

		isDisplayChk.setOnCheckedChangeListener(this);
		configBtn.setOnClickListener(this);
		// 先check，发现没有wifi，等到了wifi字段，再check
		checkWifiState();

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// The receiver is registered in onCreate and removed in onDestroy, so it stays active
		// while the activity is stopped.
		registerReceiver(broadcastReceiver, filter);

		topContentHolder = new TopContentViewHolder(this);
		preUtil = new PreferenceUtil(this);
	}

	/**
	 * Tapping either the image or the content ends the guide the same way.
	 */
	TopContentViewHolder.OnTopContentImgClickListener imgClickListener = new TopContentViewHolder.OnTopContentImgClickListener() {

		@Override
		public void onImageClicked() {
			completeInit(true);
		}

		@Override
		public void onContentClicked() {
			completeInit(true);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Both calls share one try, so if unregisterReceiver throws, recyleBitmap is skipped.
			unregisterReceiver(broadcastReceiver);
			recyleBitmap();
		} catch (Exception e) {
		}
	}

	/**
	 * This removes every child of the config body. It is only called from onDestroy, when the form
	 * is no longer used.
	 */
	protected void recyleBitmap() {
		try {
			topContentHolder.recyleBitmap();
			wifiEmptyImg.setBackgroundDrawable(null);
			((ViewGroup) configBodyContentView).removeAllViews();
		} catch (Exception e) {
		}
	}

	/**
	 * 检查wifi
	 */
	private void checkWifiState() {
		CheckWifiStateTask checkWifiStateTask = new CheckWifiStateTask(this,
				m_handler);
		// The task receives the app's config directory as its single parameter.
		checkWifiStateTask.execute(eaApp.getConfigDir());
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. RESULT_OK finishes as a success.
		// RESULT_CANCELED leaves only for flag 4128 and otherwise keeps this screen open. Code 4
		// finishes as a failure. Any other code always finishes, first making sure the device list
		// exists when the flag is 4128.
		switch (resultCode) {
		
		case Activity.RESULT_OK:
			completeConfig();
			break;
		case Activity.RESULT_CANCELED://失败，直接退出
			if (request_flag == 4128) {
				if (!ActivityContainer.getInstance().selectActivity(
						DeviceTreeListActivity.class)) {
					doStartActivity(this, DeviceTreeListActivity.class);
				}
				finish();
			}
			break;
		case 4:
			doFinish(false);
			break;
		default:
			//失败，无权限等，跳转到主页面。
			if (request_flag == 4128) {
				if (!ActivityContainer.getInstance().selectActivity(
						DeviceTreeListActivity.class)) {
					doStartActivity(this, DeviceTreeListActivity.class);
				}
			}
			finish();
			break;
		}
	}

	//根据request flag 属性对界面进行分支显示
	private void filterReqFlagForDisplay(int flag) {
		// 4160 is the only flag that sets moding-config to true. 4097 and 4128 hide the back image
		// and show a text label in its place.
		switch (flag) {
		case 4096:
		case 4112:
			eaApp.setModingConfig(false);
			topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
			break;
		case 4097:
		case 4128:
			eaApp.setModingConfig(false);
			topBarHodler.setLeftImgBtnVisibility(View.GONE);
			topBarHodler.setLeftTextContent(R.string.common_bottom_config_title);
			break;
		case 4160:
			eaApp.setModingConfig(true);
			topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
			break;
		default:
			eaApp.setModingConfig(false);
			topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
			break;
		}

		request_flag = flag;
	}

	/**
	 * wifiNameEdt is never toggled here; only the password field, the checkbox and the button are.
	 */
	private void setBtnState(boolean state) {
		wifiPwdEdt.setEnabled(state);
		isDisplayChk.setEnabled(state);
		configBtn.setEnabled(state);
		if (state) {
			configBodyContentView.setVisibility(View.VISIBLE);
			wifiEmptyImg.setVisibility(View.GONE);
			wifiEmptyTipTv.setVisibility(View.GONE);
		} else {
			configBodyContentView.setVisibility(View.GONE);
			wifiEmptyImg.setVisibility(View.VISIBLE);
			wifiEmptyTipTv.setVisibility(View.VISIBLE);
		}
	}

	private void refreshWifiInfo(EAWifiInfo eaWifiInfo) {
		wifiNameEdt.setText(eaWifiInfo.getSsid());
		// 将当前ssid的密码输入显示框
		wifiPwdEdt.setText(eaWifiInfo.getPassword());
	}

	/**
	 * 获得用于配置的wifi
	 * 
	 * @return
	 */
		private EAWifiInfo getWifiInfo() {
			// Exactly one trailing space is removed. For "abc  " lastIndexOf gives 4, which equals
			// length - 1, so the result is "abc ". An empty password gives -1 == -1, so
			// substring(0, -1) throws, and the catch falls back to trim(), which gives "".
			EAWifiInfo eaWifiInfo = new EAWifiInfo();
			String password = wifiPwdEdt.getText().toString();
			if (password != null) {
				int indexBlank = password.lastIndexOf(" ");
				if (indexBlank == (password.length() - 1)) {
					try {
						password = password.substring(0, indexBlank);
					} catch (Exception e) {
						password = password.trim();
					}
				}
			}
			eaWifiInfo.setSsid(wifiNameEdt.getText().toString());
			eaWifiInfo.setPassword(password);
			return eaWifiInfo;
		}

	/**
	 * 发现wifi状态变化后，清空当前显示
	 */
	private void changeWifiState() {
		// The app-level info is reset as well as the fields, so later SSID comparisons run against
		// "".
		setBtnState(false);
		EAWifiInfo eaWifiInfo = new EAWifiInfo();
		eaWifiInfo.setPassword("");
		eaWifiInfo.setSsid("");
		eaApp.setWifiInfo(eaWifiInfo);
		refreshWifiInfo(eaWifiInfo);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through doFinish(false) and returns false without calling super. Every
		// other key goes to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish(false);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 配置结束
	 */
	private void completeConfig() {
		doFinish(true);
	}

	/**
	 * 结束config
	 */
	public void doFinish(boolean isSucc) {

		try {
			hideSoftInputWindow(wifiPwdEdt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 4096 simply finishes. 4160 reports success or failure back to its caller. 4112 opens the
		// device list only on success. 4128 and every other flag always open the device list.
		// isSucc matters only for 4160 and 4112.
		switch (request_flag) {
		case 4096:
			finish();
			setAnim(8210);
			break;
		case 4160:
			if (isSucc) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			break;
		case 4112:
			if (isSucc) {
				goNextActivity(DeviceTreeListActivity.class);
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			setAnim(8193);
			break;
		case 4128:
			goNextActivity(DeviceTreeListActivity.class);
			finish();
			setAnim(8193);
			break;
		default://跳转到主页面。
			goNextActivity(DeviceTreeListActivity.class);
			finish();
			setAnim(8193);
			break;
		
		}
	}

	/**
	 * 跳转到下一个activity
	 * 
	 * @param clazz
	 *            跳转到的class
	 */
	private void goNextActivity(Class clazz) {
		// Both branches start the activity. When the container already tracks it, that entry is
		// removed first.
		boolean isexist = ActivityContainer.getInstance().selectActivity(clazz);
		if (!isexist) {
			doStartActivity(this, clazz);
		} else {
			ActivityContainer.getInstance().remove(clazz);
			doStartActivity(this, clazz);
		}
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish(false);
	}

	@Override
	public void onRightImgBtnClicked() {

	}

	@Override
	public void onLeftTextBtnClicked() {
		doFinish(false);
	}

	@Override
	public void onRightTextBtnClicked() {
		hideSoftInputWindow(wifiPwdEdt);
		doStartActivity(this, MoreHelpActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On first launch this runs after the check already started in initView, so two tasks are
		// started.
		checkWifiState();

	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("tag", "moreActivity onStop");

		try {
			hideSoftInputWindow(wifiPwdEdt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	
	/**
	 * INVISIBLE hides the password area but keeps its space in the layout. On true the key 5 is
	 * saved, the same key that isInit(5) reads in the handler.
	 */
	private void completeInit(boolean isSuc){
		topContentHolder.setVisibility(isSuc);
		pwdContentView.setVisibility((isSuc?View.VISIBLE:View.INVISIBLE));
		isDisplayChk.setEnabled(isSuc);
		configBtn.setEnabled(isSuc);
		if(isSuc){
			// 保存键值
			preUtil.saveFlag(5);
			showSoftInput(wifiPwdEdt);
		}
	}
	
	
	/**
	 * 使EditText获取焦点时，键盘自动弹出
	 * 
	 * @param v
	 */
	public void showSoftInput(EditText v) {
		// The cursor goes after the last character; for the text "abc", pos is 3.
		int pos = 0;
		String str = v.getText().toString();
		if (str != null) {
			pos = str.length();
		}
		v.requestFocus(View.FOCUS_RIGHT);
		v.setSelection(pos);
		v.setCursorVisible(true);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSoftInputWindow(View v) {
		// A null view is ignored. The InputMethodManager comes from the view's own context, not
		// from the imm field.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
