/*
 * Reuses the fast-call list but hides the add form and replaces long-press delete with a tap that
 * dials. The number comes from the inherited mFastCallList at the tapped position.
 */
package com.pelsaro.easmartpower.mding.suspend.fastcall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.data.Defines;
import com.pelsaro.easmartpower.mding.fastcall.MFastCallActivity;

/**
 * Fast call of the floating panel: the fast-call contacts; a tap dials that one through the service
 * (the fast-call quick function with the contact's number) and returns RESULT_OK.
 */
public class MSuspendFastCallActivity extends MFastCallActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.mding_list_page_form).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.mding_list_page_list);
		// Clearing the parent's listener keeps contacts from being deleted on this screen.
		list.setOnItemLongClickListener(null);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the user's fast-call quick function on every tap to get the id the
				// service runs.
				MConfigInfoVO info = new MAppDataController(MSuspendFastCallActivity.this).queryFunctionConfigInfos(
						curUser.getUserName(), MdingPhoneFunc.fastcall.toString());
				if (info != null) {
					Intent service = new Intent(Defines.action_service_do);
					service.setPackage(getPackageName());
					service.putExtra(Defines.action_service_doId, info.getId());
					// doNumber tells the service which contact's number to call.
					service.putExtra(Defines.action_service_doNumber, mFastCallList.get(position).getNumber());
					startService(service);
				}
				// The screen closes with RESULT_OK whether or not a fast-call function was found.
				setResult(RESULT_OK);
				doFinish();
			}
		});
	}
}
