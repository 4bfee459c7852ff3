/*
 * Edits one on/off timer for the current device and submits it through AddAlarmInfoAsyncTask. The
 * REQUEST extra sets the mode. A value of 2 edits a clone of eaApp's current alarm, and 1 adds a
 * new alarm subject to a limit of seven. Any other value starts a new alarm but saves it with the
 * edit tag. Two tab activities, hosted by a LocalActivityManager, sit beside four text views that
 * show the times. The two OnAlarmEditChangedListener fields write changes into those views and the
 * enable flags. save copies them back and runs the task; handler message 5 merges the result into
 * the device's list and finishes.
 */
package com.pelsaro.easmartpower.phone.job;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.time.SingleAlarmInfo;
import com.pelsaro.asynctask.job.AddAlarmInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.WeekInfoViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnAlarmEditChangedListener;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlarmEditActivity extends BaseActivity implements View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * Created with single mode off so both tab activities can stay alive; onDestroy destroys them
	 * by their ids tab1 and tab2.
	 */
	private LocalActivityManager mLocalActivityManager;
    private TopBarViewHolder topBarViewHolder;
    private WeekInfoViewHolder weekViewHolder;
	private PreferenceUtil preUtil;
	private AlarmInfo mAlarmInfo;
	private String phoneEms;
	private String deviceMac;
	/**
	 * These views hold the times: initTime fills them, the listeners overwrite them, and saveData
	 * parses them back.
	 */
	private TextView openHourTextView, openMinTextView, closeHourTextView, closeMinTextView;
	private TabHost mTabHost;
	private int requestCode;
	/**
	 * Enable states of the turn-on and turn-off parts, seeded by initTime and changed by the
	 * listeners until saveData reads them.
	 */
	private boolean openEnable;
	private boolean closeEnable;
	private  SlidingDrawer slidingDrawer;
	private ImageView open_week;
	private TextView repeatLabel;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.alarm_info_edit);
    	initView(savedInstanceState);
    }
	
	public void initView(Bundle bundle){
		requestCode = getIntent().getIntExtra("REQUEST", 0);
    	if(requestCode == 2){
    		// Working on a clone leaves the shared alarm unchanged until saveComplete copies the
    		// result into the list entry.
    		mAlarmInfo = eaApp.getCurAlarmInfo().clone();
    	}else{
    		mAlarmInfo = new AlarmInfo();
    		// A new alarm starts with its turn-off part enabled, while the turn-on part keeps the
    		// AlarmInfo default.
    		mAlarmInfo.getTurnOffAlarm().setEnable(true);
    	}
		
		preUtil = new PreferenceUtil(this);
		mAlarmInfo.setTaskType("01");
    	phoneEms = eaApp.getPhoneInfo().getImseCode();
    	deviceMac = "";
    	DeviceInfoVO deviceInfo = eaApp.getCurDeviceInfo();
    	if(deviceInfo != null){
    		deviceMac = deviceInfo.getDeviceMac();
    	}
		topBarViewHolder = new TopBarViewHolder(this);
        topBarViewHolder.setTitleContent(R.string.alarm_info_title);
        topBarViewHolder.setRightBtnVisibility(View.GONE);
        topBarViewHolder.setRightTextVisibility(View.VISIBLE);
        topBarViewHolder.setRightTextContent(getResources().getString(R.string.device_config_template_save));
        topBarViewHolder.setOnTopButtonClickedListener(this);
        weekViewHolder = new WeekInfoViewHolder(this, mAlarmInfo.getWeek());
        weekViewHolder.setVisable(View.GONE);
        
        View view_start = getLayoutInflater().inflate(R.layout.alarm_info_edit_tab, null);
        TextView start_tab_txt = (TextView)view_start.findViewById(R.id.alarm_info_tab_txt);
        start_tab_txt.setText(getResources().getString(R.string.alarm_info_startTime));
        
        View view_end = getLayoutInflater().inflate(R.layout.alarm_info_edit_tab, null);
        TextView end_tab_txt = (TextView)view_end.findViewById(R.id.alarm_info_tab_txt);
        end_tab_txt.setText(getResources().getString(R.string.alarm_info_closeTime));
        
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mLocalActivityManager = new LocalActivityManager(this,false);
		// dispatchCreate must run before mTabHost.setup(mLocalActivityManager), because the tabs
		// use intents as content and TabHost starts those through this manager.
		mLocalActivityManager.dispatchCreate(bundle);
		
		openHourTextView = (TextView)findViewById(R.id.alarm_info_start_time_hour);
		openMinTextView = (TextView)findViewById(R.id.alarm_info_start_time_min);
		closeHourTextView = (TextView)findViewById(R.id.alarm_info_end_time_hour);
		closeMinTextView = (TextView)findViewById(R.id.alarm_info_end_time_min);
		
		// initTime runs before the tabs are added, so the views and enable flags are already set
		// when a tab activity starts.
		initTime();
		
		mTabHost.setup(mLocalActivityManager);
		
		Intent intentOpen = new Intent(this, AlarmEditOpenActivity.class);
		intentOpen.putExtra("REQUEST", requestCode);
        
		Intent intentClose = new Intent(this, AlarmEditCloseActivity.class);
		intentClose.putExtra("REQUEST", requestCode);
        
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("tab1").setIndicator(view_start).setContent(intentOpen);
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("tab2").setIndicator(view_end).setContent(intentClose);
		mTabHost.addTab(tabSpec1);
		mTabHost.addTab(tabSpec2);
		
		//周的事
		 slidingDrawer = (SlidingDrawer)findViewById(R.id.alarm_info_week_linear);
		 open_week = (ImageView)findViewById(R.id.alarm_info_open_week);
		 repeatLabel = (TextView) findViewById(R.id.temp);
	 
		 // Opening the week drawer swaps the icon and hides the repeat label, and closing it
		 // restores both.
		 slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			 @Override
			 public void onDrawerOpened() {
				 open_week.setImageResource(R.drawable.v12_device_mian_close);
				 repeatLabel.setVisibility(View.GONE);
			 }
		 });
		 
		 slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			 @Override
			 public void onDrawerClosed() {
				 open_week.setImageResource(R.drawable.v12_device_mian_open);
				 repeatLabel.setVisibility(View.VISIBLE);
			 }
		 });
	}
	
	public void initTime(){
		if(mAlarmInfo != null){
	
			int closeHour = mAlarmInfo.getTurnOffAlarm().getTime().getHours();
			// Values under 10 are zero-padded, so hour 7 becomes 07 while 12 stays 12; getHours
			// and getMinutes read the Date in local time.
			String hourTxt = closeHour < 10 ? "0"+ closeHour : closeHour+"";
			
			int closeMinute = mAlarmInfo.getTurnOffAlarm().getTime().getMinutes();
			String minuteTxt = closeMinute < 10 ? "0"+ closeMinute : closeMinute+"";
			
			closeHourTextView.setText(hourTxt);
			closeMinTextView.setText(minuteTxt);
			
			int openHour = mAlarmInfo.getTurnOnAlarm().getTime().getHours();
			String hourOpenTxt = openHour < 10 ? "0"+ openHour : openHour+"";
			
			int openMinute = mAlarmInfo.getTurnOnAlarm().getTime().getMinutes();
			String minuteOpenTxt = openMinute < 10 ? "0"+ openMinute : openMinute+"";
			
			openHourTextView.setText(hourOpenTxt);
			openMinTextView.setText(minuteOpenTxt);
			
			openEnable = mAlarmInfo.getTurnOnAlarm().isEnable();
			closeEnable = mAlarmInfo.getTurnOffAlarm().isEnable();
		}
	}
	
	private OnAlarmEditChangedListener onOpenTimeChangedListener = new OnAlarmEditChangedListener() {
		
		@Override
		public void onMiniteChanged(String min) {
			openMinTextView.setText(min);
		}
		
		@Override
		public void onHourChanged(String hour) {
			openHourTextView.setText(hour);
		}

		@Override
		public void onEnableChanged(boolean enable) {
			openEnable = enable;
		}
	};
	
	private OnAlarmEditChangedListener onCloseTimeChangedListener = new OnAlarmEditChangedListener() {
		
		@Override
		public void onMiniteChanged(String min) {
			closeMinTextView.setText(min);
		}
		
		@Override
		public void onHourChanged(String hour) {
			closeHourTextView.setText(hour);
		}

		@Override
		public void onEnableChanged(boolean enable) {
			closeEnable = enable;
		}
	};
	
	/**
	 * Combines today's date with the given hour and minute; for example, 07 and 05 give today at
	 * 07:05:00. getYear already counts from 1900, which is what this constructor expects. Text
	 * that is not a number makes parseInt throw NumberFormatException.
	 */
	private Date saveTime(String h, String min){
		Date date = new Date();
		int year =date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		int hour = Integer.parseInt(h);
		int minute = Integer.parseInt(min);
		return new Date(year, month, day, hour, minute);
	}
	
	/**
	 * Replaces both SingleAlarmInfo objects with new ones built from the text views and enable
	 * flags, and takes the week string from the week picker. No other field of the old parts is
	 * carried over.
	 */
	public void saveData(){
		//周
		String weekInfo = weekViewHolder.getSelectedWeekInfo();
		
		mAlarmInfo.setWeek(weekInfo);
		
		//开始时间
		SingleAlarmInfo turnOnAlarm = new SingleAlarmInfo();
		//开关
		turnOnAlarm.setEnable(openEnable);
		//时间
		Date onTime = saveTime(openHourTextView.getText().toString(), openMinTextView.getText().toString());
		turnOnAlarm.setTime(onTime);
		
		//结束时间
		SingleAlarmInfo turnOffAlarm = new SingleAlarmInfo();
		//开关
		turnOffAlarm.setEnable(closeEnable);
		//时间
		Date offTime = saveTime(closeHourTextView.getText().toString(), closeMinTextView.getText().toString());
		turnOffAlarm.setTime(offTime);
		
		mAlarmInfo.setTurnOffAlarm(turnOffAlarm);
		mAlarmInfo.setTurnOnAlarm(turnOnAlarm);
	}
	
	/**
	 * 保存
	 */
	private void save(){
		
		saveData();
		// The task is built before the limit check but runs only when allowed. Its parameters are
		// the device MAC, the add or edit tag, and the session id.
		AddAlarmInfoAsyncTask addTask = new AddAlarmInfoAsyncTask(this, m_handler, mAlarmInfo);
		if(requestCode == 1){
			List<AlarmInfo> alarmList = curDevice.getAlarmList();
			// Adding is refused once the device already has seven alarms; a list of size 7 shows
			// the limit toast, and edits skip this check.
			if(alarmList.size() >= 7){
				showToastMessage(getResources().getString(R.string.alarm_info_limit), Toast.LENGTH_SHORT);
			}else{
				addTask.execute(new String[]{deviceMac, AddAlarmInfoAsyncTask.ADD_TAG, curUser.getSessionId()});
			}
		}else{
			addTask.execute(new String[]{deviceMac, AddAlarmInfoAsyncTask.EDIT_TAG, curUser.getSessionId()});
		}
		
	}
	
	/**
	 * contains relies on AlarmInfo.equals. On a match, the entry with the same run code gets this
	 * alarm's values copied in place, so other holders of that object see them; otherwise the
	 * alarm is appended.
	 */
	private void saveComplete(){
			List<AlarmInfo> alarmList = curDevice.getAlarmList();
			if(alarmList.contains(mAlarmInfo)){
				Iterator<AlarmInfo> iterator = alarmList.iterator();
				while (iterator.hasNext()) {
					AlarmInfo alarmInfo = iterator.next();
					if(alarmInfo.getRunCode().equals(this.mAlarmInfo.getRunCode())){
						this.mAlarmInfo.copyTo(alarmInfo);
						break;
					}
				}
			}else{
				alarmList.add(this.mAlarmInfo);
			}
			
			doFinish();
	}
	
	public void doFinish(){
		// RESULT_OK is set on every exit through doFinish, including Back and the left button, not
		// only after a save.
		setResult(RESULT_OK);
		setAnim(8193);
		super.doFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doFinish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler(){

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				String info = data.getString("msg");
				// Code 1 shows the progress dialog, and 4 and 34 dismiss it with the message. Code
				// 5 dismisses it and merges the saved alarm, while 321 passes the message to
				// showLogout. getData returns an empty Bundle when none was set, so data is never
				// null.
				switch (what) {
				case 1:
					showProgressDialog(data);
					break;
				case 4:
				case 34:
					dismissProgressDialog(info);
					break;
				case 5:
					dismissProgressDialog(info);					
					saveComplete();
					break;
				case 321:
					showLogout(info);
					break;
				}
			}
			
		};
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		
	}

	@Override
	public void onRightImgBtnClicked() {
		
	}

	@Override
	public void onLeftTextBtnClicked() {
		
		
	}

	@Override
	public void onRightTextBtnClicked() {
		//save
		save();
	}
	
	public void changeWeekState(boolean flag){
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.alarm_info_open_week://开关周
			changeWeekState(true);
			break;
		
		}
		
	}
	
	/**
	 * Exposed so that code outside this class can push hour, minute and enable changes for the
	 * open side into this screen.
	 */
	public OnAlarmEditChangedListener getOnOpenTimeChangedListener(){
		return onOpenTimeChangedListener;
	}
	
	public OnAlarmEditChangedListener getOnCloseTimeChangedListener(){
		return onCloseTimeChangedListener;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ids match the tab specs created in initView, and true finishes each hosted activity.
		mLocalActivityManager.destroyActivity("tab1", true);
		mLocalActivityManager.destroyActivity("tab2", true);
	}
	
}
