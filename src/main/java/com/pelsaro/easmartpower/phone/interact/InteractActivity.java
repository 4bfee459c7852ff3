/*
 * Shows the plugin tab of the bottom bar and turns a phone shake into opening
 * DeviceTreeShakeListActivity. init hides every top-bar button, marks the plugin entry as
 * selected, and registers this activity for bottom-bar clicks and shake events. The shake listener
 * is resumed in onResume with eaApp's shaking setting and paused in onPause. Back calls exit(),
 * and handler message 36 clears the inherited isExit flag.
 */
package com.pelsaro.easmartpower.phone.interact;

import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.BottomBarViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceTreeShakeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.listeners.ShakeListener;

public class InteractActivity extends BaseActivity implements BottomBarViewHolder.BottomBarButtonOnClickListener, ShakeListener.OnShakeListener{

	private TopBarViewHolder topBar;
	private BottomBarViewHolder bottomBar;
	private ShakeListener mShaker;//摇一摇监听
	private View imageView;
	private Vibrator mVibrator = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interact);
		init();
	}

	@Override
	public void onPluginClicked() {
		
		
	}
	
  public void init(){
	  
	topBar = new TopBarViewHolder(this);
	topBar.setTitleContent(getResources().getString(R.string.common_bottom_plugin_title));
	topBar.setLeftImgBtnVisibility(View.GONE);
	topBar.setLeftBtnVisibility(View.GONE);
	topBar.setRightImgBtnVisibility(View.GONE);
	topBar.setRightBtnVisibility(View.GONE);
	bottomBar = new BottomBarViewHolder(this);
	bottomBar.setPluginSelected();
	bottomBar.setBtnOnClickListener(InteractActivity.this);
	imageView =  findViewById(R.id.interaction_bg);
	mVibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE); 
	mShaker = new ShakeListener(InteractActivity.this);
	mShaker.setOnShakeListener(this);
	
}
  
@Override
protected void initMessageHandler() {
	m_handler = new MessageHandler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			switch (what) {
			// Only message 36 is handled here; it resets isExit, and every other code is ignored.
			case 36:
				isExit = false;
				break;
			}
		}
	};
	
}
  
@Override
public void onConfigClicked() {
	// Finishing returns to whatever activity lies below this one on the stack.
	finish();
}

@Override
public void onMoreClicked() {
	// Finishing after starting MoreActivity keeps the tab screens from piling up on the back
	// stack.
	doStartActivity(this, MoreActivity.class);
	finish();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK){
		exit();
		return false;
	}else{
		return super.onKeyDown(keyCode, event);
	}
}

  @Override
  protected void onResume() {
    try 
    {
      // isShaking() returns the preference loaded at start-up. An UnsupportedOperationException
      // from resume becomes a toast instead of a crash, and the bottom bar is still refreshed.
      mShaker.resume(eaApp.isShaking());
    }
    catch (UnsupportedOperationException e) 
    {
      showToastMessage(getString(R.string.m_devicetree_shake_list_no_shaking), 0);
    }
    if(bottomBar != null){
      bottomBar.refreshTheme();
    }
    super.onResume();
  }
	
  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  Log.i("tag", "moreActivity onDestroy");
	  // Drop the background image once the screen is gone (Back from the shake list comes here again).
	  recyleBitmap();
  }

	private void recyleBitmap(){
	  try{
		  // Exceptions here are printed and do not stop onDestroy.
		  imageView.setBackgroundDrawable(null);
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  
  }
  
  @Override
  protected void onPause() {
    try 
    {
      // Failures are swallowed so that super.onPause is still reached.
      mShaker.pause();
    }
    catch (Exception e) 
    {
    
    }
    super.onPause();
  }

  public void onShake() 
  {
    // A 100 ms vibration confirms the shake before the list screen opens.
    mVibrator.vibrate(100); 
    doStartActivity(this, DeviceTreeShakeListActivity.class);
    // Called right after the start, so the new screen slides in with translate_in and this one has
    // no exit animation.
    overridePendingTransition(R.anim.translate_in, 0);
  }
  
}
