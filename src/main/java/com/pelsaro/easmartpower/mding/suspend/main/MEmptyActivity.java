/*
 * Shows a bare, untitled screen and closes it 200 ms after creation, calling the inherited setAnim
 * with 0 right after finish.
 */
package com.pelsaro.easmartpower.mding.suspend.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.easmartpower.R;

public class MEmptyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_message_main);
		init();
	}
	
	private void init(){
		// The Handler is created in onCreate on the main thread, so the delayed close runs on the
		// UI thread.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				MEmptyActivity.this.finish();
				MEmptyActivity.this.setAnim(0);
			}
		}, 200L);
	}


	@Override
	protected void initMessageHandler() {
	}
	
}
