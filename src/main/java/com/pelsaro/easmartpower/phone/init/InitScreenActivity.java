/*
 * Closes a one-time guide overlay and records that it was shown. The REQUEST extra selects the
 * guide. doFinish sets that guide's key in PreferenceUtil.GUIDE_KEYS to false, releases the
 * background bitmap and finishes. initView calls doFinish directly, so the screen closes during
 * onCreate; a touch or the Back key also call doFinish.
 */
package com.pelsaro.easmartpower.phone.init;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.easmartpower.R;

public class InitScreenActivity extends BaseActivity{

	public static final int TAG_Default = 0;//默认
	public static final int TAG_DeviceList = 1;
	public static final int TAG_DeviceMain = 2;
	public static final int TAG_AlarmEdit = 3;
	public static final int TAG_LOGIN = 4;
	public static final int TAG_CONFIG = 5;
	public static final int TAG_DEVICEEDIT = 6;
	public static final int TAG_CONFIGLOADING = 7;
	public static final int TAG_BindPhoneNum = 8;
	public static final int M_TAG_ADD = 9;
	
	private PreferenceUtil preUtil;
	private int flag;
	private ImageView imgContent;
	
	@Override
	protected void initMessageHandler() {
		
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_screen);
		
		imgContent =(ImageView) findViewById(R.id.init_screen_img);
		preUtil = new PreferenceUtil(this);
		// A missing extra gives 0, the value of TAG_Default; doFinish reads this field, so it must
		// be set before initView runs.
		flag = getIntent().getIntExtra("REQUEST", 0);
		initView(flag);
	}
	
	/**
	 * The flag argument is not read here; doFinish works from the field.
	 */
	private  void initView(int flag){
	
		doFinish();
		
	}
	
	
	@Override
	public  boolean onTouchEvent(MotionEvent event) {
		// Reacting only to ACTION_DOWN avoids calling doFinish again for the move and up events of
		// the same touch.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			doFinish();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 退出
	 */
	public void doFinish(){
		
		//将对应的标识符设为false,表示引导图已经关闭过一次了
		if(PreferenceUtil.GUIDE_KEYS.containsKey(flag)){
			String key = PreferenceUtil.GUIDE_KEYS.get(flag);
			preUtil.saveBooleanInfo(key, false);
		}
		
		 try 
		  { 
		    // If the background is missing or is not a BitmapDrawable, the cast or the call throws
		    // and is caught below, so finish still runs.
		    BitmapDrawable bitmapDrawable = (BitmapDrawable) imgContent.getBackground(); 
		    Bitmap bm = bitmapDrawable.getBitmap(); 
		    bm.recycle(); 
		    
		    // Clearing the background stops the view from drawing the bitmap that was just
		    // recycled.
		    imgContent.setBackgroundDrawable(null);
		  } 
		  catch (Exception e) 
		  { 
		    e.printStackTrace(); 
	   }
		finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			doFinish();
		return false;
		} 
		else 
		{
		return super.onKeyDown(keyCode, event);
		}
	}

}
