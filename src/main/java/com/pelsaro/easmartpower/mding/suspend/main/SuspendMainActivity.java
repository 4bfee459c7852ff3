/*
 * Hosts a paged screen of at most two fragment pages, with a two-dot indicator. The first page is
 * always MCustomFragment. A second page is added only when the stored active flag is set and the
 * current user has at least one device app config. With exactly one config, that page is
 * MSuspendBaseFragment bound to that config, and the single-device mode turns on volume-key
 * forwarding and the top bar's gesture area. Each resume or new intent adds window flags that show
 * it over the lock screen and wake the display. Fragments report back through onChanged.
 */
package com.pelsaro.easmartpower.mding.suspend.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.adapter.mding.main.MConfigAppMainAdapter;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.base.BaseFragment;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.mding.suspend.MSuspendTopView;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.main.fragment.BaseAppFragment;
import com.pelsaro.easmartpower.mding.main.fragment.MCustomFragment;
import com.pelsaro.easmartpower.mding.suspend.fragment.MSuspendBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SuspendMainActivity extends BaseActivity implements BaseFragment.CallBacks{
	private ViewPager mViewPager;
	private LinearLayout indicatorContentView;
	private MSuspendTopView mTopBar;
	private MConfigAppMainAdapter mAdapter;
	private ImageView[] slidePoints;
	
	/**
	 * True only from onResume until the next onPause or onStop.
	 */
	public boolean isOnFront = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_suspend_main);
		
		initView();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		isOnFront = false;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		isOnFront = false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one, then wakes the
		// screen again.
		setIntent(intent);
		lightUpSelf();
	}

	private void lightUpSelf() {

		// Adds flags to show over the keyguard, dismiss it, turn the screen on and keep it on
		// while this window is visible.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		winParams.flags |=  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		final int bits = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		win.addFlags(bits);
	    win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	    win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
 
	
	
	@Override
	protected void onResume(){
		// Runs on every resume, not only at creation, so returning to this screen wakes the
		// display again.
		lightUpSelf();
		super.onResume();
		isOnFront = true;
	}

	@Override
	protected void initMessageHandler() {
		// The handler ignores every message.
		m_handler = new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
		
			}  	
	    };
	}
	
	
	private void initView(){
		mContentView = (ViewGroup)findViewById(R.id.suspend_contentView);
		mViewPager   = (ViewPager)findViewById(R.id.suspend_content_viewPager);
		mTopBar      = (MSuspendTopView)findViewById(R.id.topbar);
		indicatorContentView = (LinearLayout)findViewById(R.id.indicator);
		
		PreferenceUtil preUtil = new PreferenceUtil(getApplicationContext());
		boolean isActive       = preUtil.getIsActive();
		// The adapter receives this list before any class is added to it; pages are added below
		// and the adapter is notified after it is attached to the pager.
		List<Class<BaseAppFragment>> clazzList = new ArrayList<Class<BaseAppFragment>>();
		mAdapter   = new MConfigAppMainAdapter(getSupportFragmentManager(), clazzList);
		mAdapter.setSuspand(true);
		// A raw Class lets MCustomFragment.class and MSuspendBaseFragment.class go into a list
		// typed Class<BaseAppFragment>.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Class clazz = MCustomFragment.class;
		clazzList.add(clazz);  
		MAppDataController controller = new MAppDataController(this);
		List<MConfigInfoVO> infoList = controller.queryDeviceAppConfigInfos(curUser.getUserName());
		// Example: inactive, or zero configs, gives one page and no indicator. One config gives
		// MCustomFragment plus MSuspendBaseFragment. Three configs give MCustomFragment twice,
		// because clazz is left unchanged.
		if(!isActive || infoList.size()==0){
			indicatorContentView.setVisibility(View.GONE);
		}else{
			if(infoList.size()==1){
				clazz = MSuspendBaseFragment.class;
				mAdapter.setId(infoList.get(0).getId());
				mTopBar.refreshUIByGesture(0, infoList.get(0).getGesture(), infoList.get(0));
				// This flag decides both volume-key forwarding and the gesture area, and is set
				// only here.
				isSingleDevice = true;
			}
			clazzList.add(clazz);
		}
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mAdapter.notifyDataSetChanged();
		
		// Exactly two dots, one for each possible page; onPageSelected indexes into this array by
		// page number.
		slidePoints = new ImageView[]{
				(ImageView)findViewById(R.id.slide_point1),
				(ImageView)findViewById(R.id.slide_point2)
		};
		
	}
	
	private boolean isSingleDevice;

	/**
	 * Demo：设置可见性例子
	 * 
	 * @param visibility - 可见性
	 */
	private void setVisibility(int visibility)
	{
		mContentView.setVisibility(visibility);
	}
	

	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		super.startActivityForResult(intent, requestCode);
		//当跳转到其他Activity时，需要将此Demo界面设置不可见，返回后再设置为可见！
		// A plain start (requestCode -1) gets no result back to show it again, so it stays visible.
		if (requestCode >= 0) {
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * 当从其他Activity Fragment等返回后会调用此方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		//从其它界面返回后，需要设置此界面为可见
		setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * The cast relies on isSingleDevice, which is set only when page 1 was built from
	 * MSuspendBaseFragment. Volume keys on that page are consumed even when no fragment is found,
	 * so they never reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(mViewPager.getCurrentItem()==1 && isSingleDevice&&(keyCode==KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)){
			int curItemindex = mViewPager.getCurrentItem();
			MSuspendBaseFragment fragment = (MSuspendBaseFragment)mAdapter.getCurrentItem(curItemindex);
			if(fragment != null){
				fragment.onKeyDown(keyCode);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Example: selecting index 1 marks dot 0 unselected and dot 1 selected.
			for (int i = 0; i < slidePoints.length; i++) {

				if (i == index) {
					slidePoints[i].setImageResource(R.drawable.suspend_main_slide_point_selected);
				} else {
					slidePoints[i].setImageResource(R.drawable.suspend_main_slide_point_unselected);
				}
			}
			// The gesture area appears only on the second page in single-device mode; every other
			// case hides it.
			if(index==1&&isSingleDevice){
				mTopBar.setGestureVisibility(View.VISIBLE);
			}else{
				mTopBar.setGestureVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onChanged(Message msg) {
		if(msg != null){
			// The key defaults to 0 when the bundle lacks it, so such messages do nothing.
			int key = msg.getData().getInt("controller_key", 0);
			if(key == 12291){
				// A key of 12291 gives one 100 ms vibration; any other key is ignored.
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);// 设置震动时间
			}
		}
	}
	
}
