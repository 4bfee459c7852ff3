/*
 * Loads one quick function by its id extra. The run button asks the app's own service to perform
 * it, then closes with RESULT_OK.
 */
package com.pelsaro.easmartpower.mding.suspend.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.data.Defines;

/**
 * A socket or IR setting of the floating panel (extra "id", its quick function): its title and a
 * button that runs it through the service and returns RESULT_OK.
 */
public class MSuspendDeviceActivity extends BaseActivity {

	private MConfigInfoVO mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_suspend_single);
		// A missing extra becomes id 0. If the lookup finds nothing, the title stays as laid out.
		mInfo = new MAppDataController(this).queryMAppConfigInfo(getIntent().getIntExtra("id", 0));
		if (mInfo != null) {
			((TextView) findViewById(R.id.mding_suspend_single_title)).setText(mInfo.getTitle());
		}
		findViewById(R.id.mding_suspend_single_run).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInfo != null) {
					Intent service = new Intent(Defines.action_service_do);
					// Setting the package keeps the implicit service intent inside this app, which
					// newer Android versions require for startService.
					service.setPackage(getPackageName());
					service.putExtra(Defines.action_service_doId, mInfo.getId());
					startService(service);
				}
				// RESULT_OK is returned even when mInfo was null and nothing ran.
				setResult(RESULT_OK);
				doFinish();
			}
		});
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}
}
