/*
 * Shows and edits the settings of a body infrared attachment. onCreate starts a looping five-ring
 * animation and a refresh task, and the task's result reaches m_handler. A successful refresh
 * fills the monitor and push time labels, the push switch and a log-count badge. Tapping either
 * time row opens one shared TimePopuWindow, and monitorTimeFlag routes wheel changes to the
 * matching label pair. Closing the popup always sends a save request for that range, and toggling
 * the switch re-sends the push range with the new enable flag.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.attach.AttachInfraredInfo;
import com.velneria.vo.enums.EAThemeEnum;
import com.pelsaro.asynctask.attach.BodyinfraredAsyncTask;
import com.pelsaro.asynctask.attach.PartsMonitorTimeAsyncTask;
import com.pelsaro.asynctask.attach.PartsPushTimeAnysctask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.TimePopuWindow;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.operate.PartLogActivity;
import com.pelsaro.view.BadgeView;
import com.pelsaro.view.Switch;
import com.pelsaro.widget.OnWheelChangedListener;
import com.pelsaro.widget.WheelView;

/**
 * 人体热释电配件查询
 */
public class BodyinfraredActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener, PopupWindow.OnDismissListener, TopBarViewHolder.OnTopButtonClickedListener,CompoundButton.OnCheckedChangeListener {
	//人体热释电开关层
	private Switch bodypoint;
	//主题色环
	private RelativeLayout color_ring_linear;
	private LinearLayout color_ring_bg_linear;
	//颜色划过的示样图片
	private ImageView colorringone,colorringtwo,colorringthree,colorringfour,colorringfive;
	//开始时间
	private TextView start_time;
	//结束时间   
	private TextView end_time;
	//设置推送时间
	private RelativeLayout setTime;
	//开始监测时间
	private TextView start_monitortime;
	//监测结束时间
	private TextView end_monitortime;
	//设置监测时间
	private RelativeLayout setmotitorTime;
	//开始时间
	private String starttime;
	//结束时间
	private String endtime;
	/**
	 * Animation tick counter, cycling through 1..6 and reset to 0 on the sixth tick.
	 */
	private int ringStep=0;
	//开始时间数据
	private int startvalue;
	//结束时间数据
	private int endvalue;
	//时间选择弹窗
	private TimePopuWindow popuWindow;
	//标记字段
	private int monitorTimeFlag;
	/**
	 * Chooses the push enable flag sent by setPushTime: "01" when true, "02" when false.
	 */
	private boolean isCheck;
	/**
	 * s_time and e_time hold "HH:mm:ss" range strings, from the server or from the wheels;
	 * wheeltime is the last label built by setWheelTime.
	 */
	private String s_time,wheeltime;
	private String e_time;
	/**
	 * Stays null until refreshsucc runs, which is why setvalue checks it.
	 */
	private AttachInfraredInfo info;
	/**
	 * Created in refreshsucc, so it is null before a successful refresh.
	 */
	private BadgeView badgeView;
	/**
	 * Built on the thread that creates the activity, so runable touches the ring views on that
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Re-posts itself every 200 ms until onDestroy removes it.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			showanimation();
			handler.postDelayed(runable, 200);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodyinfrared);
		// Views must be bound before the first animation tick reads the ring images.
		init();
		handler.post(runable);

		// The outcome arrives later in m_handler, where case 2048 calls refreshsucc.
		refreshinfrared();
	}

	public void refreshinfrared(){
		BodyinfraredAsyncTask asyncTask=new BodyinfraredAsyncTask(this,m_handler,eaApp.getCurAttachmentInfo());
		// Arguments are the session id, device MAC and attachment id; the task also receives the
		// current attachment info object.
		asyncTask.execute(eaApp.getCurUser().getSessionId(),curDevice.getDeviceMac(),eaApp.getCurAttachmentInfo().getAttachId());
	}

	public void setPushTime(){
		s_time = start_time.getText().toString();
		e_time = end_time.getText().toString();
		// The labels hold "HH:mm", so "07:00" becomes "07:00:00".
		s_time=s_time+":00";
		e_time=e_time+":00";
		// isCheck follows the switch: off until refreshsucc or a switch change sets it.
		if (isCheck){
			PartsPushTimeAnysctask partsPushTimeAnysctask=new PartsPushTimeAnysctask(this,m_handler);
			partsPushTimeAnysctask.execute(eaApp.getCurUser().getSessionId(),curDevice.getDeviceMac(),eaApp.getCurAttachmentInfo().getAttachId(),s_time,e_time,"01");
		}else{
			PartsPushTimeAnysctask partsPushTimeAnysctask=new PartsPushTimeAnysctask(this,m_handler);
			partsPushTimeAnysctask.execute(eaApp.getCurUser().getSessionId(),curDevice.getDeviceMac(),eaApp.getCurAttachmentInfo().getAttachId(),s_time,e_time,"02");
		}
	}

	public void setMonitorTime(){
		PartsMonitorTimeAsyncTask partsMonitorTimeAsyncTask=new PartsMonitorTimeAsyncTask(this,m_handler);
		// Sends the monitor labels (as GasAlarmActivity does): s_time and e_time keep the refreshed
		// values for a wheel that did not move.
		partsMonitorTimeAsyncTask.execute(eaApp.getCurUser().getSessionId(),curDevice.getDeviceMac(),eaApp.getCurAttachmentInfo().getAttachId(),start_monitortime.getText()+":00",end_monitortime.getText()+":00");
	}

	public void init(){
		setmotitorTime = (RelativeLayout) findViewById(R.id.setmonitortime);
		setTime = (RelativeLayout) findViewById(R.id.settime);
		color_ring_linear = (RelativeLayout) findViewById(R.id.color_ring_linear);
		color_ring_bg_linear = (LinearLayout) findViewById(R.id.color_ring_bg_linear);
		colorringone = (ImageView) findViewById(R.id.colorringone);
		colorringtwo = (ImageView) findViewById(R.id.colorringtwo);
		colorringthree = (ImageView) findViewById(R.id.colorringthree);
		colorringfour = (ImageView) findViewById(R.id.colorringfour);
		colorringfive = (ImageView) findViewById(R.id.colorringfive);
		bodypoint = (Switch) findViewById(R.id.bodypoint);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		start_monitortime = (TextView) findViewById(R.id.start_monitortime);
		end_monitortime = (TextView) findViewById(R.id.end_monitortime);
		topBarHodler=new TopBarViewHolder(this);
		topBarHodler.setTitleContent(getString(R.string.m_bodyinfrared_title));
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setRightTextContent(getString(R.string.m_bodyinfrared_msg));
		topBarHodler.setOnTopButtonClickedListener(this);
		setTime.setOnClickListener(this);
		setmotitorTime.setOnClickListener(this);
		// Every dismissal of this popup calls onDismiss, which sends a save request, even when no
		// wheel moved.
		popuWindow = new TimePopuWindow(this, this);
		popuWindow.setOnDismissListener(this);
	}

	/**
	 * Each tick shows one more ring; the sixth tick hides all five and resets ringStep, so a full cycle
	 * takes 6 × 200 = 1200 ms.
	 */
	public void showanimation(){
		//执行动画
		ringStep++;
		if (ringStep==1){
			colorringone.setVisibility(View.VISIBLE);
		}
		if (ringStep==2){
			colorringtwo.setVisibility(View.VISIBLE);
		}
		if (ringStep==3){
			colorringthree.setVisibility(View.VISIBLE);
		}
		if (ringStep==4){
			colorringfour.setVisibility(View.VISIBLE);
		}
		if (ringStep==5){
			colorringfive.setVisibility(View.VISIBLE);
		}
		if (ringStep==6){
			colorringone.setVisibility(View.GONE);
			colorringtwo.setVisibility(View.GONE);
			colorringthree.setVisibility(View.GONE);
			colorringfour.setVisibility(View.GONE);
			colorringfive.setVisibility(View.GONE);
			ringStep=0;
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler=new MessageHandler(){
			// Shared across messages; only cases 321 and 2343 read it from the bundle's "msg" key.
			String text=null;
			@Override
			public void handleMessage(Message msg) {
				Bundle bundledata=msg.getData();
				switch (msg.what){
					// Message codes handled here: 34 network lost, 2048 refresh success, 2049
					// refresh failure, 321 logout, 2343 close the progress dialog with text, 1
					// show it, 2050/2051 time save success or failure.
					case 34:
						disProgressDialogWithoutToast("");
						showToastMessage(getString(R.string.m_network_disconnect),Toast.LENGTH_SHORT);
						break;
					case 2048:
						disProgressDialogWithoutToast("");
						refreshsucc();
						break;
					case 2049:
						disProgressDialogWithoutToast("");
						showToastMessage(getString(R.string.m_bodyinfrared_refresh_fail),Toast.LENGTH_SHORT);
						break;
					case 321:
						text=bundledata.getString("msg");
						showLogout(text);
						break;
					case 2343:
						text=bundledata.getString("msg");
						disProgressDialogWithoutToast(text);
						break;
					case 1:
						showProgressDialog(bundledata);
						break;
					case 2050:
						showToastMessage(getString(R.string.attach_time_save_succ),Toast.LENGTH_SHORT);
						break;
					case 2051:
						showToastMessage(getString(R.string.attach_time_save_fail),Toast.LENGTH_SHORT);
						break;
				}
			};
		};
	}

	public void refreshsucc(){
		info = eaApp.getCurAttachmentInfo().getInfraredInfo();
		// substring(0, 5) trims "HH:mm:ss" to "HH:mm", e.g. "07:30:00" becomes "07:30"; a value
		// shorter than five characters throws.
		start_monitortime.setText(info.getChkBegin().substring(0, 5));
		end_monitortime.setText(info.getChkEnd().substring(0, 5));
		start_time.setText(info.getPushBegin().substring(0, 5));
		end_time.setText(info.getPushEnd().substring(0, 5));
		// Keeps the full server strings, seconds included, for the push range.
		s_time = info.getPushBegin();
		e_time = info.getPushEnd();
		try {
			// Any pushEnable but "02" (written when off) turns the switch on; a null value lands in
			// the catch and leaves the switch and isCheck unchanged.
			if (!info.getPushEnable().equals("02")) {
				bodypoint.setChecked(true);
				isCheck = true;
				setTime.setVisibility(View.VISIBLE);
			} else {
				bodypoint.setChecked(false);
				isCheck = false;
				setTime.setVisibility(View.GONE);
			}
		}catch (NullPointerException e){
			Log.d("tag","body===nullPointerException");
		}
		// The listener is attached only after setChecked, so the initial state on this first
		// refresh does not trigger setPushTime.
		bodypoint.setOnCheckedChangeListener(this);
		// Anchored to the top bar's right text button, which opens the part log.
		badgeView=new BadgeView(this,findViewById(R.id.top_rightTextBtn));
		// On every theme except White, the badge gets red text on a white background.
		if (TempThemeFilter.curTheme != EAThemeEnum.White) {
			badgeView.setTextColor(Color.RED);
			badgeView.setBadgeBackgroundColor(Color.WHITE);
		 }
		  String count=info.getLog();
		// A count of "0" leaves the badge hidden; "3" shows 3.
		if (!count.equals("0")){
		  badgeView.setNumText(count);
		  badgeView.show();
		}
	}

	/**
	 * 设置时间值
	 */
	public void setvalue(String wheelValue){
		if (wheelValue.equals("setpushtime")){
			// Takes the hour before the colon, e.g. "07:30" gives 7.
			startvalue = Integer.valueOf(start_time.getText().toString().split(":")[0]);
			endvalue = Integer.valueOf(end_time.getText().toString().split(":")[0]);
			// Resets the range strings to the server values before the picker opens.
			if (info!=null){
				s_time = info.getPushBegin();
				e_time = info.getPushEnd();
			}
		}else{
			startvalue = Integer.valueOf(start_monitortime.getText().toString().split(":")[0]);
			endvalue = Integer.valueOf(end_monitortime.getText().toString().split(":")[0]);
			if (info!=null){
				s_time = info.getChkBegin();
				e_time = info.getChkEnd();
			}
		}

		// An unset "00:00"–"00:00" range opens the wheels at 7 and 23 instead.
		if (startvalue == 0 && endvalue == 0) {
			startvalue = 7;
			endvalue = 23;
		}
		Log.i("tag", "startvalue -------" + startvalue);
		Log.i("tag", "endvalue ---------" + endvalue);

		popuWindow.settime(startvalue, endvalue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.setmonitortime:
				// monitorTimeFlag 1 routes wheel changes and the dismiss request to the monitor range;
				// 0 routes them to the push range.
				monitorTimeFlag=1;
				setvalue("setmonitortime");
				// Anchored at the bottom centre of the parentview layout.
				popuWindow.showAtLocation(findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.settime:
				monitorTimeFlag=0;
				setvalue("setpushtime");
				popuWindow.showAtLocation(findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()){
			case R.id.starttime:
				// setWheelTime also writes the new label, and the label is what the dismissal
				// request sends.
				starttime=setWheelTime(newValue,"starttime");
				s_time = starttime;
				s_time = s_time+":00";
				Log.i("tag", "开始时间" + s_time);
				break;
			case R.id.endtime:
				endtime=setWheelTime(newValue,"endtime");
				e_time=endtime;
				e_time = e_time+":00";
				Log.i("tag", "结束时间" + e_time);
				break;
		}
	}

	public String setWheelTime(int newValue,String time){
		// Pads single-digit hours, so 7 gives "07:00" and 15 gives "15:00"; minutes are always 00.
		if (newValue>9){
			wheeltime=String.valueOf(newValue)+":00";
		} else {
			wheeltime="0"+String.valueOf(newValue)+":00";
		}
		// A value of 1 updates the monitor labels; any other value updates the push labels.
		if (monitorTimeFlag==1){
			if (time.equals("starttime")){
				start_monitortime.setText(wheeltime);
			}else{
				end_monitortime.setText(wheeltime);
			}
		}else{
			if (time.equals("starttime")){
				start_time.setText(wheeltime);
			}else{
				end_time.setText(wheeltime);
			}
		}
		return wheeltime;
	}

	@Override
	public void onDismiss() {
		Log.i("tag","onDismiss");
		// Saves whichever range the popup was opened for, as chosen in onClick.
		if (monitorTimeFlag==1){
			setMonitorTime();
		}else{
			setPushTime();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting animation so it does not touch views after destroy.
		handler.removeCallbacks(runable);
		// Drops the ring backgrounds, removes the ring layout's children and requests a
		// collection; any exception is only printed.
		recyleBitmap();
	}
	  //内存释放
	protected void recyleBitmap(){
	try {
	  color_ring_bg_linear.setBackgroundDrawable(null);
	  colorringone.setBackgroundDrawable(null);
	  colorringtwo.setBackgroundDrawable(null);
	  colorringthree.setBackgroundDrawable(null);
	  colorringfour.setBackgroundDrawable(null);
	  colorringfive.setBackgroundDrawable(null);
	  color_ring_linear.removeAllViews();
	  System.gc();
	} catch(Exception e) {
		e.printStackTrace();
	}
  }
	@Override
	public void onLeftImgBtnClicked() {
		finish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {

	}

	@Override
	public void onRightTextBtnClicked() {
		// Opens the part log and then hides the badge; the catch absorbs the failure when no
		// refresh has created the badge.
		doStartActivity(this,PartLogActivity.class);
		try {
			badgeView.hide();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches update isCheck first and then send the push range at once, so a toggle
		// saves immediately with "01" or "02".
		if (isChecked){
			setTime.setVisibility(View.VISIBLE);
			isCheck = true;
			setPushTime();
		}else{
			setTime.setVisibility(View.GONE);
			isCheck = false;
			setPushTime();
		}
	}
}
