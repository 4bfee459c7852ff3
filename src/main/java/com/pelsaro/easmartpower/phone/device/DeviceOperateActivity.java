/*
 * Shows one swipeable page per device in the app's device list and lets the user switch devices,
 * refresh their state and send on/off commands from buttons or by shaking the phone. Selecting a
 * page makes that device current through checkCurDeviceInfo, then refreshButtons binds a new
 * DeviceOperateHolder to the page and starts an async state refresh. Async tasks are given
 * m_handler, and its message cases redraw the page through refreshComplete or operateComplete. The
 * isVibrating flag is set when a command is sent and cleared by either redraw, so a command or
 * shake that arrives while one is pending does not send a second one. Role checks decide which
 * actions run and show or hide the login and call buttons.
 */
package com.pelsaro.easmartpower.phone.device;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velneria.vo.asyncJson.device.JsonDeviceAttachInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.enums.RoleEnum;
import com.pelsaro.adapter.DeviceOpViewPagerAdapter;
import com.pelsaro.asynctask.device.OperateAsyncTask;
import com.pelsaro.asynctask.device.PlayVoiceAsyncTask;
import com.pelsaro.asynctask.device.RefreshDeviceAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.TopContentViewHolder;
import com.pelsaro.component.device.DeviceOperateHolder;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachControllerListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachMainActivity;
import com.pelsaro.easmartpower.phone.attach.BodyinfraredActivity;
import com.pelsaro.easmartpower.phone.attach.GasAlarmActivity;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;
import com.pelsaro.easmartpower.phone.job.AlarmTreeListActivity;
import com.pelsaro.easmartpower.phone.user.LoginActivity;
import com.pelsaro.easmartpower.phone.user.PowerUserListActivity;
import com.pelsaro.listeners.ShakeListener;
import com.pelsaro.utils.SingleButton;
import com.pelsaro.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class DeviceOperateActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener, ShakeListener.OnShakeListener {
	
	/**
	 * Cached online state of the current device, read again from the device before each redraw.
	 */
	private boolean isOnline;
	private boolean isconnect;
	// 主窗体视图
	private ViewPager contentViewpager;
	/**
	 * One inflated page per device, in the same order as eaApp's device list, so a pager index is
	 * also a device index.
	 */
	private ArrayList<View> pageViews;
	private ImageView refresh;
	//按钮设置视图
	private DeviceOperateHolder opHolder;
	//顶部通知
	private BadgeView userBadgeView;
	/**
	 * Type of the current device's attachment, or null when it has none; it is reset on every
	 * redraw and picks the screen setCurAttachInfo opens.
	 */
	private String attachType = null;
	//top content image view
	private TopContentViewHolder topContentHolder;
	
	//配置
	private PreferenceUtil preUtil;
	//是否启动引导
	private boolean isInit;
	
	private Vibrator vibrator;
	private ShakeListener mShaker;
	/**
	 * Guard for a pending command: operateStart sets it before sending, and refreshComplete or
	 * operateComplete clear it; while it is set, commands are not sent and a shake only vibrates.
	 */
	private boolean isVibrating;
	
	// 绑定电工 退出登录
	private LinearLayout device_config_login;
	private LinearLayout device_online_linear;
	private RelativeLayout device_config_call;
	
	//shop
	private ImageView shop_img;
	private boolean shopFlag = false;
	
	//拉闸监听
	private DeviceOperateHolder.OnOperatingListener onOperateingListener = new DeviceOperateHolder.OnOperatingListener() {
		@Override
		public void onOpenClicked() {
			//开
			operateStart("01");
		}
		@Override
		public void onCloseClicked() {
			//关
			operateStart("02");
			
		}
		@Override
		public void onAttachClicked() {
			//附件，控制器类型无需校验权限
			if (attachType != null && attachType.equals("03010000")) {
				setCurAttachInfo();
			} else {
				// Besides returning the result, validRole shows the login or call button when it
				// refuses.
				if (validRole() ) {
					setCurAttachInfo();
				}
			}
			
			
		}
		@Override
		public void onClockClicked() {
			//定时
			if (validRole()) {
				// Without a connection the screen is not opened and only a network tip is shown.
				isconnect = NetWorkUtil.isConnectInternet(DeviceOperateActivity.this);
				if (isconnect) {
					doStartActivity(DeviceOperateActivity.this, AlarmTreeListActivity.class, 
							8193);
				} else {
					String tip = getResources().getString(R.string.tip_network);
					showToastMessage(tip, Toast.LENGTH_SHORT);
				}
				
			}
		}
		@Override
		public void onEditClicked() {
			//维护
			if ( validRole()) {
				isconnect = NetWorkUtil.isConnectInternet(DeviceOperateActivity.this);
				if (isconnect) {
					doStartActivityForResult(DeviceOperateActivity.this, DeviceEditActivity.class, 2);
				} else {
					String tip = getResources().getString(R.string.tip_network);
					showToastMessage(tip, Toast.LENGTH_SHORT);
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SingleButton.ondelay(v);
			switch (v.getId()) {
			case R.id.device_config_login :
				doLogout();
				break;
			case R.id.device_config_call:
				device_config_call.setVisibility(View.GONE);
				// Hides the call button, then passes the current device's MAC to applyAdmin.
				applyAdmin(eaApp.getCurDeviceInfo().getDeviceMac());
				break;
			case R.id.device_main_empty_img:
				// 新配置设备
				doStartActivityForResult(DeviceOperateActivity.this, ConfigureActivity.class, 
						4097);
				break;
			default:
				break;
			}
		}
	};
	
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_operate_main);
		initView();
	}
	
	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:// loading
					showProgressDialog(data);
					break;
				// An error text under "ret" is shown when the progress dialog closes; the page is
				// redrawn through operateComplete whether or not the command failed.
				case 337: {
					String errorInfo = data.getString("ret");
					isOnline = checkCurDeviceInfo(eaApp.getCurSelectedIndex());
					if (!StringSplitterUtil.isNullOrEmpty(errorInfo)) {
						dismissProgressDialog(errorInfo);
					} else {
						data.getString("msg");
						Log.i("tag", "OPERATE_SUCC");
					}
					operateComplete();
					break;
				}
				// Both codes close the progress dialog with the "msg" text and redraw the same
				// way.
				case 4:
				case 34:{
					String info = data.getString("msg");
					dismissProgressDialog(info);
					operateComplete();
					break;
				}
				// 停止loading
				case 5:
				// Both codes close the loading dialog without a toast; only code 2 re-reads the
				// online state and redraws with refreshComplete.
				case 2:
					disProgressDialogWithoutToast("");
					if (msg.what == 2) {
						isOnline = curDevice.getDeviceState();
						refreshComplete(isOnline);
					}
					break;
				case 36: {
					isExit = false;
					break;
				}
				case 321: {
					String info = data.getString("msg");
					showLogout(info);
					break;
				}
				default:
					break;
				}
			}

		};
	}
	
	private void initView() {
		contentViewpager = (ViewPager) findViewById(R.id.device_main_op_viewpager);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(this);

		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setRightImgBtnVisibility(View.VISIBLE);
		topBarHodler.setRightTextVisibility(View.GONE);
		topBarHodler.changeRightBtnBackground("top_rightUserImage");
		topBarHodler.setOnTopButtonClickedListener(this);
		topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
		
		// The badge is attached to the top-right button; on any theme other than White it gets red
		// text on a white background.
		userBadgeView = new BadgeView(this, findViewById(R.id.top_rightImgBtn));
		if (TempThemeFilter.curTheme != EAThemeEnum.White) {
			userBadgeView.setTextColor(Color.RED);
			userBadgeView.setBadgeBackgroundColor(Color.WHITE);
		}
		assignment();
	}
	 
	/*
	 * 用户顶部消息数查询
	 * */
	public void changeUserLogCount() {
		try {
			int userLogCount = eaApp.getCurDeviceInfo().getLogCount();
			if (userLogCount > 0) {
				userBadgeView.setNumText(userLogCount + "");
				userBadgeView.show();
			} else {
				userBadgeView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void assignment(){
		// Pages are bound only when there is at least one device; otherwise opHolder stays null,
		// which is why onRestart, onActivityResult and onShake check it.
		if(eaApp.getDeviceList().size() != 0) {
			initViews();// 加载视图到页面
			DeviceOpViewPagerAdapter adapter = new DeviceOpViewPagerAdapter(DeviceOperateActivity.this, pageViews);
			contentViewpager.setAdapter(adapter);
			contentViewpager.setOnPageChangeListener(new GuidePageChangeListener());
			contentViewpager.setCurrentItem(eaApp.getCurSelectedIndex());
			// ViewPager calls onPageSelected only when the index changes, so index 0 must be bound
			// here; any other index is bound by GuidePageChangeListener.
			if (eaApp.getCurSelectedIndex() == 0) {
				refreshButtons(pageViews.get(eaApp.getCurSelectedIndex()));
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// With no devices no page was bound, so there is nothing to refresh.
		if (opHolder != null) {
			refreshDeviceStateStart();
		}
		// Clears the new-device flag and saves the device again; any exception, such as no current
		// device, is ignored.
		try {
			//取消新设备标记
			eaApp.getCurDeviceInfo().setNewDevice(false);
			DeviceInfoController devCon = new DeviceInfoController(this);
			devCon.updateDeviceInfo(curDevice);
		} catch (Exception e) {
			
		}
	}
	
	/*
	 * 加载视图到viewpager的容器
	 */
	private void initViews() {
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// For example, three devices give three identical pages, which are filled later when
		// selected.
		for (int i = 0; i < eaApp.getDeviceList().size(); i++) {
			pageViews.add(inflater.inflate(R.layout.device_operate_page_cp, null));
		}
	}
	
	/*
	 * 开关状态按钮
	 */
	private void refreshButtons(View contentView) {
		// Runs again on every page selection, replacing the holder and listeners, so it must be
		// called only after checkCurDeviceInfo has set curDevice.
		opHolder = new DeviceOperateHolder(this, contentView,
				eaApp.getTemplateFolder(), eaApp.getImgDir());
		opHolder.setOnOperateingListener(onOperateingListener);
		//判断权限，在设置附件信息前
		opHolder.setVisableInfo(validRoleAttach());
		//更新状态、电流
		isOnline = checkCurDeviceInfo(eaApp.getCurSelectedIndex());
		refreshComplete(isOnline);

		//拉闸电工绑定设备刷新按钮
		device_online_linear = (LinearLayout) contentView.findViewById(R.id.device_online_linear);
		device_config_login = (LinearLayout) contentView.findViewById(R.id.device_config_login);
		device_config_call = (RelativeLayout) contentView.findViewById(R.id.device_config_call);
		refresh = (ImageView) contentView.findViewById(R.id.refresh_button);
		
		device_config_login.setOnClickListener(onClickListener);
		device_config_call.setOnClickListener(onClickListener);
		refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDeviceStateStart();
            }
        });
		
        // Called for every bind, so each page selection also requests fresh state, and the answer
        // arrives through m_handler.
        refreshDeviceStateStart();
		try {
			//取消新设备标记
			eaApp.getCurDeviceInfo().setNewDevice(false);
			DeviceInfoController devCon = new DeviceInfoController(this);
			devCon.updateDeviceInfo(curDevice);
		} catch (Exception e) {
			
		}
		
		preUtil = new PreferenceUtil(this);
		topContentHolder = new TopContentViewHolder(this);
		//启动
		isInit = preUtil.isInit(2);
		if (isInit) {
			topContentHolder.setImgClickListener(imgClickListener);
			completeInit(false);
		}
	}
	
	/**
	 * 启动异步获取设备在线状态
	 */
	public void refreshDeviceStateStart() {
        // Offline, no request is sent, and operateComplete redraws from the cached device data and
        // clears the pending-command guard.
        if (NetWorkUtil.isConnect(this)) {
        	RefreshDeviceAsyncTask opTask = new RefreshDeviceAsyncTask(this, m_handler, curDevice);
            opTask.execute(curUser.getSessionId());
        } else {
            operateComplete();
        }
	}

	/**
	 * 获取当前页面对应设备的信息，更新设备信息
	 * @param index
	 * @return
	 */
	private boolean checkCurDeviceInfo(int index) {
		//设置当前控制的设备
		boolean isSucc = false;
		List<DeviceInfoVO> deviceList = eaApp.getDeviceList();
		// An index past the list returns false and leaves the current selection unchanged; for
		// example, index 2 with two devices.
		if (index < eaApp.getDeviceList().size()) {
			//获取设备的在线状态
			DeviceInfoVO tempInfo = deviceList.get(index);
			isSucc = tempInfo.getDeviceState();
			eaApp.setCurSelectedIndex(index);
			curDevice = eaApp.getCurDeviceInfo();
		}
		return isSucc;
	}
	
	/**
	 * 异步控制设备的开关状态
	 * @param docode
	 */
	public void operateStart(String docode) {
		Log.i("tag", "opstart");
		// An offline device only gets a toast: nothing is sent and isVibrating is left unchanged.
		if (!curDevice.getDeviceState()) {
			Toast.makeText(this, ResourcesUtil.getString(this, R.string.devicelist_toast_offline), Toast.LENGTH_SHORT).show();
		} else {
			List<String> macs = new ArrayList<String>();
			macs.add(curDevice.getDeviceMac());//当前设备
			//获取当前网络SSID
			String ssid = NetWorkUtil.getWifiSSID(this);
			// The 100 ms vibration happens before the pending check, so a repeated tap still
			// vibrates even when nothing is sent.
			if ( docode.contains("01") || docode.contains("02") ){
				vibrator.vibrate(100);
			}
			
			// Only the first command is sent until a redraw clears the flag.
			if ( isVibrating == false){
				isVibrating = true;
				if ( docode.equals("01")){
					voice();
				}
				else if ( docode.equals("02")){
					voice();
				}
				OperateAsyncTask opTask = new OperateAsyncTask(
						DeviceOperateActivity.this, m_handler, macs, eaApp.getDeviceList());
				// The task receives the code, session id, current Wi-Fi SSID and the phone's IMSE
				// code in that order.
				opTask.execute(docode, curUser.getSessionId(), ssid, 
						eaApp.getPhoneInfo().getImseCode());
			}
		}
	}
	
	public void voice(){
		PlayVoiceAsyncTask task = new PlayVoiceAsyncTask(this,m_handler);
		task.execute();
		
	}
	
	//拉闸
	private void refreshComplete(boolean isOnline) {
		/**更新开关状态、设备是否在线、电流信息**/

		topBarHodler.setTitleContent(curDevice.getDisplayName());
		
		changeUserLogCount();
		//设备状态
		int flag = curDevice.isTurnOn() ? 0 : 1;
		opHolder.setCurFlag(flag);
		//操作结果
		opHolder.setDeviceInfo(curDevice);
		
		//获取最新的附件信息，进行设置展示图片
		JsonDeviceAttachInfo attach = curDevice.getAttachment();
		attachType = null;
		if (attach != null) {
			attachType = attach.getType();
		}
		//附件
		opHolder.setAttachImg(attach, isOnline);
		//更新操作结果等状态
		opHolder.updateOpImg(isOnline);
		isVibrating = false;
	}

	//停止loading
	private void operateComplete() {

		topBarHodler.setTitleContent(curDevice.getDisplayName());
		
		changeUserLogCount();
		//操作结果
		opHolder.setDeviceInfo(curDevice);
		isOnline = curDevice.getDeviceState();
		
		//获取最新的附件信息，进行设置展示图片
		JsonDeviceAttachInfo attach = curDevice.getAttachment();
		attachType = null;
		if (attach != null) {
			attachType = attach.getType();
		}
		//附件
		opHolder.setAttachImg(attach, isOnline);
		opHolder.opComplete(isOnline);

		isVibrating = false;
		Log.i("tag", "opend");
	}
	
	/**校验用户权限*/
	private boolean validRole() {
		// Visitors, matched by user name, fail and get the login button; role code "03" fails and
		// gets the call button; anyone else passes and both buttons are hidden.
		boolean isValid = true;
		String userName = curUser.getUserName();
		String roleCode = curDevice.getRoleCode();
		if ( RoleEnum.visitor.toString().equals(userName)) {
			//访客权限
			isValid = false;
			//显示登录按钮
			device_config_login.setVisibility(View.VISIBLE);
			device_config_call.setVisibility(View.GONE);
		} else if ("03".equals(roleCode)){
			isValid = false;
			//显示呼叫按钮
			device_config_call.setVisibility(View.VISIBLE);
			device_config_login.setVisibility(View.GONE);
		} else {
			device_config_call.setVisibility(View.GONE);
			device_config_login.setVisibility(View.GONE);
		}
		return isValid;
	}

	/**校验用户权限 用于开关灯暂时无法操作问题*/
	private int validRoleAttach() {
		// Returns 0 when allowed, 1 for a visitor and 2 for role code "03"; the visitor test runs
		// first, so a visitor with role "03" gets 1.
		int isValid = 0;
		String userName = curUser.getUserName();
		String roleCode = curDevice.getRoleCode();
		if ( RoleEnum.visitor.toString().equals(userName)) {
			//访客权限
			isValid = 1;
		} else if ("03".equals(roleCode)){
			isValid = 2;
		}
		return isValid;
	}
	
	/**GoAttach  默认控制器*/
	private void setCurAttachInfo() {
		if (attachType != null) {
			//设置当前展示的附件类型
			List<AttachmentInfo> attachs = curDevice.getAttachmentList();
			int index = 0;
			// Finds the first attachment whose type matches; when none matches, index ends up
			// equal to the list size, for example 2 for a two-item list.
			for (AttachmentInfo attach : attachs) {
				if (attach.getType().equals(attachType)) {
					break;
				}
				index ++ ;
			}
			eaApp.setCurAttachSelectedIndex(index);
			//跳转
			if (attachType.equals("01010000")){
				doStartActivityForResult(this, BodyinfraredActivity.class, 2, 
			    	    8193);
			} else if (attachType.equals("02010000")) {//可燃气
				doStartActivityForResult(this, GasAlarmActivity.class, 2, 
						8193);
			} else if (attachType.equals("00010000")) {
				doStartActivity(this, AttachMainActivity.class,
						8193);
			} else if (attachType.equals("03010000")) {
				doStartActivity(this, AttachControllerListActivity.class,
						8193);
			} else {
				doStartActivity(this, AttachMainActivity.class,
						8193);
			}
		} else {
			doStartActivity(this, AttachMainActivity.class, 
					8193);
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			//初始化
			checkCurDeviceInfo(index);
			// The device is made current before binding so the holder draws the right device.
			refreshButtons(pageViews.get(index));
		}
		
	}
	
	private void doLogout() {
		device_config_login.setVisibility(View.GONE);
		clear();
		//注销
		doStartActivity(DeviceOperateActivity.this, LoginActivity.class);
	}
	
	private void refreshDeviceDisplayInfo() {
		//更新操作结果
		opHolder.setDeviceInfo(curDevice);
		topBarHodler.setTitleContent(curDevice.getDisplayName());
		
		changeUserLogCount();
	}
	
	/**
	 * true hides the guide overlay, shows the buttons, saves preference flag 2 and resumes shaking
	 * according to the app setting; false pauses shaking. Exceptions from a missing holder or
	 * refresh view are only printed.
	 */
	private void completeInit(boolean isComplete) {
		topContentHolder.setVisibility(isComplete);
		try {
			opHolder.showButtons(isComplete);
			refresh.setEnabled(isComplete);
			if (isComplete) {
				preUtil.saveFlag(2);
				mShaker.resume(eaApp.isShaking());
			} else {
				mShaker.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void recyleBitmap() {
		if (topContentHolder != null) {
			topContentHolder.recyleBitmap();
		}
		System.gc();
	}
	
	@Override
	public void onLeftImgBtnClicked() {
		this.doFinish();
	}

	@Override
	public void onLeftTextBtnClicked() {
		
	}

	@Override
	public void onRightTextBtnClicked() {
		
	}

	@Override
	public void doFinish() {
		finish();
		setAnim(8193);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the exit animation and returns false instead of calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRightImgBtnClicked() {
		boolean isValid = true;
		String userName = curUser.getUserName();
		// Only visitors are checked here, and validRole always refuses them and shows the login
		// button; role "03" users still reach the user list.
		if ( RoleEnum.visitor.toString().equals(userName)) {
			isValid = validRole();
		}
		if (isValid) {
			//跳转到权限分配列表界面
			doStartActivityForResult(this, PowerUserListActivity.class, 2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			//未启动引导时开启摇一摇
			if (!isInit) {
				mShaker.resume(eaApp.isShaking());
			}
		} catch (UnsupportedOperationException e) {
			showToastMessage(R.string.common_shake_unsurrportted, Toast.LENGTH_SHORT);
		} catch (Exception e) {
			showToastMessage(R.string.common_shake_unsurrportted, Toast.LENGTH_SHORT);
		}
		// With no devices the pager is hidden, since assignment never set an adapter.
		if(eaApp.getDeviceList().size() == 0) {
			contentViewpager.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both buttons are set only in refreshButtons, so they can still be null here.
		if (device_config_call != null) {
			device_config_call.setVisibility(View.GONE);
		}
		if (device_config_login != null) {
			device_config_login.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity, whatever its request or result code, triggers a redraw of title,
		// state and badge, once a page has been bound.
		if (opHolder != null) {
			refreshDeviceDisplayInfo();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		recyleBitmap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Failures while pausing are ignored.
			mShaker.pause();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onShake() {
		Log.i("tag", "shaking");
		// A pending command only vibrates; otherwise the shake toggles the device, sending "02"
		// when it is on and "01" when it is off, through the same checks as a button tap.
		if (curDevice != null) {
			if (isVibrating) {
				vibrator.vibrate(100);
			} else {
				if (opHolder != null) {
					opHolder.opStart();
				}
				String docode = "01";
				if (curDevice.isTurnOn()) {
					docode = "02";
				}
				operateStart(docode);
			}
		}
	}

	@Override
	public void onDataChanged() {
		//更新数据
		isOnline = curDevice.getDeviceState();
		refreshComplete(isOnline);
	}

}
