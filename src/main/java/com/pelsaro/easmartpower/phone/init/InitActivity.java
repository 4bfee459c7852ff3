/*
 * Acts as the start screen. onCreate records the display size for ImageConversion, copies the
 * saved shaking setting into eaApp, and queues a status-bar height measurement for 200 ms later.
 * It then picks WelcomeActivity as the target and runs InitAsyncTask. That task waits 500 ms off
 * the UI thread, then on the UI thread opens the target and finishes this activity, or shows an
 * error toast if the wait was interrupted.
 */
package com.pelsaro.easmartpower.phone.init;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageConversion;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.more.WelcomeActivity;

public class InitActivity extends BaseActivity
{

  private static final int CWJ_HEAP_SIZE = 25165824;
  private Class clazz = null;
  private boolean beenStartWork = false;
 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
		gotoNextActivity();
	}

	@Override
	protected void initMessageHandler()
	{
	m_handler = new MessageHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}

		};

	}

  private void init() 
  {
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    ImageConversion.init(eaApp.getImgDir(), dm.widthPixels, dm.heightPixels);
    Log.i("myTag", "屏幕分辨率为:" + dm.widthPixels + " * " + 
    		dm.heightPixels+"de:"+dm.density+"dd"+dm.densityDpi);
    
    PreferenceUtil util = new PreferenceUtil(this);
    // Loads the shaking preference into eaApp so later screens can read it through isShaking().
    eaApp.setShaking(util.getShakingInfo());
    
    // Posted with a delay because the window is not yet laid out during onCreate, so its visible
    // frame would not yet reflect the status bar; frame.top is then taken as the status bar
    // height.
    m_handler.postDelayed(new Runnable()
	{

		public void run()
		{
			Rect frame = new Rect();  
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			ResourcesUtil.setStatusBarHeight(frame.top);
		}			
	}, 200);

  }

  private void gotoNextActivity() 
  {
    try 
    {
      ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
          PackageManager.GET_META_DATA);
      String value = activityInfo.metaData.getString("initActivity");
    } 
    catch (PackageManager.NameNotFoundException e1) 
    {
      e1.printStackTrace();
    }
    boolean isTablet = ResourcesUtil.isPad();
    // Both branches choose WelcomeActivity, so tablets and phones reach the same screen.
    if(isTablet)
    {
    clazz = WelcomeActivity.class;
    }
    else
    {
    clazz = WelcomeActivity.class;
    }
    InitAsyncTask task = new InitAsyncTask();
    // doInBackground never reads the three null arguments.
    task.execute(new Boolean[]
    {null,null,null});
  }

  @Override
  public void onStart()
  {
    super.onStart();
 
  }

  @Override
  public void onStop() 
  {
    super.onStop();
 
  }

  @Override
  protected void onNewIntent(Intent intent) 
  {
    setIntent(intent);
  }

  class InitAsyncTask extends AsyncTask<Boolean, Boolean, Boolean> 
  {

    @Override
    protected Boolean doInBackground(Boolean... params) 
    {
      boolean isSuccess = false;
      try 
      {
        // isSuccess stays false only if this sleep is interrupted, and that leads to the toast
        // path.
        Thread.sleep(500);
        isSuccess = true;
      } 
      catch (InterruptedException e) 
      {
       
      }
      return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean par) 
    {
      if (par) 
      {
        // clazz was set in gotoNextActivity before the task started, and it is read here on the UI
        // thread.
        Intent intent = new Intent(InitActivity.this, clazz);
        startActivity(intent);
     
        // Finishing removes the start screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
      }
      else 
      {
        Toast.makeText(InitActivity.this, getString(R.string.m_init_error),
            Toast.LENGTH_LONG).show();
       
      }
    }

  }

}
