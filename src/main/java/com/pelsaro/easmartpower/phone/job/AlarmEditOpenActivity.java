/*
 * Edits the turn-on side of an alarm with an hour wheel (0 to 23), a minute wheel (0 to 59) and an
 * enable switch. Every change goes to the open-time listener of the running AlarmEditActivity.
 * initView picks up that listener, decides which AlarmInfo to show and sets the switch. It then
 * runs initTime so that curHour and curMin hold the turn-on time before the wheels are seeded from
 * them.
 */
package com.pelsaro.easmartpower.phone.job;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.velneria.vo.time.AlarmInfo;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnAlarmEditChangedListener;
import com.pelsaro.view.CircleMinView;
import com.pelsaro.view.CircleViewHour;
import com.pelsaro.view.Switch;
import com.pelsaro.widget.NumericHourWheelAdapter;

public class AlarmEditOpenActivity extends BaseActivity implements CircleViewHour.OnHourSelectedChangeListener, CircleMinView.OnMinSelectedChangeListener{
	CircleViewHour circle_hour;
	CircleMinView circle_min;
	private Switch enableSw;
	private String curHour,curMin;
	private AlarmInfo mAlarmInfo;
	private OnAlarmEditChangedListener onTimeChangedListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_info_edit_circle);
		initView();
	}

	public void initView() {
		/*获取AlarmEditActivity传来的callback，由该Activity处理*/
		AlarmEditActivity curActivity = (AlarmEditActivity)ActivityContainer.getInstance().getActivity(AlarmEditActivity.class);
		setOnTimeChangedListener(curActivity.getOnOpenTimeChangedListener());
		
		/*初始化界面元素*/
		if(getIntent().getIntExtra("REQUEST", 0)==2){
			mAlarmInfo = eaApp.getCurAlarmInfo().clone();
		}else{
			mAlarmInfo = new AlarmInfo();
			// A fresh alarm has turn-on enabled, and the listener hears of it immediately so that
			// it agrees with the switch.
			mAlarmInfo.getTurnOnAlarm().setEnable(true);
			if(onTimeChangedListener!=null){
				onTimeChangedListener.onEnableChanged(true);
			}
		}
		enableSw = (Switch) findViewById(R.id.alarm_info_enableSw);
		enableSw.setChecked(mAlarmInfo.getTurnOnAlarm().isEnable());
		// The listener is attached after the initial setChecked, so seeding does not report a
		// second enable change.
		enableSw.setOnCheckedChangeListener(changedListener);
		initTime();
		
		circle_hour = (CircleViewHour)findViewById(R.id.circle_hour);
		circle_hour.setOnSelectedChangedListener(this);
		circle_hour.setAdapter(new NumericHourWheelAdapter(0, 23, "%02d"));
		circle_hour.setValuePaint(mAlarmInfo.getTurnOnAlarm().isEnable());
		circle_hour.setCurHour(curHour);
		circle_hour.setClickable(true);
		circle_hour.setLongClickable(true);
		
		circle_min = (CircleMinView)findViewById(R.id.circle_min);
		circle_min.setOnSelectedChangedListener(this);
		circle_min.setAdapter(new NumericHourWheelAdapter(0, 59, "%02d"));
		circle_min.setValuePaint(mAlarmInfo.getTurnOnAlarm().isEnable());
		circle_min.setCurMin(curMin);
		circle_min.setClickable(true);
		circle_min.setLongClickable(true);
	}
	
	/**
	 * 初始化时间，如果是修改则显示为AlarmInfo中时间；
	 * 如果为创建，则默认显示0：0
	 */
	public void initTime() {
		if(mAlarmInfo!=null){
			// Hours and minutes are turned into strings without padding, so 9:30 gives "9" and
			// "30".
			curHour = mAlarmInfo.getTurnOnAlarm().getTime().getHours()+"";
			curMin = mAlarmInfo.getTurnOnAlarm().getTime().getMinutes()+"";
		}else{
			curHour = 0+"";
			curMin = 0+"";
		}
	}

	/** 
	 * 开关状态监听
	 */
	private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			changeBtnState(isChecked);
			if(onTimeChangedListener!=null){
				onTimeChangedListener.onEnableChanged(isChecked);
			}
		}
	};
	
	private void changeBtnState(boolean isChecked) {
		enableSw.setChecked(isChecked);
		// Both wheels get the switch state through setValuePaint, so their drawing tracks the
		// switch.
		circle_hour.setValuePaint(isChecked);
		circle_min.setValuePaint(isChecked);
	}
	
	@Override
	protected void initMessageHandler() {
		
	}
	
	@Override
    public void onMinuteSelectedChange(String m) {
		curMin = m;
		if(onTimeChangedListener!=null){
			onTimeChangedListener.onMiniteChanged(curMin);
		}
	}
	
	@Override
    public void onHourSelectedChange(String h) {
		curHour = h;
		if(onTimeChangedListener!=null){
			onTimeChangedListener.onHourChanged(curHour);
		}
	}
	
	public void setOnTimeChangedListener(
			OnAlarmEditChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only wheels that were assigned are recycled, then a garbage collection is requested.
		if(circle_hour!=null){
			circle_hour.recyle();
		}
		if(circle_min!=null){
			circle_min.recyle();
		}
		System.gc();
	}
}
