/*
 * Before the remote screen sets itself up, selects the first remote in the application's list
 * whose code is "01"; with none, the earlier selected index stays, and super.onCreate runs only
 * afterwards.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.os.Bundle;

import com.pelsaro.base.EAApplication;
import com.velneria.vo.attach.AttachControllerSettingVO;

import java.util.List;

/**
 * The TV remote of the parts screen: the remote screen opened on the user's first TV remote (or on
 * the current remote when there is none).
 */
public class AttachControllerTVActivity extends AttachControllerCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EAApplication app = (EAApplication) getApplication();
		List<AttachControllerSettingVO> controllers = app.getControllers();
		for (int i = 0; i < controllers.size(); i++) {
			if ("01".equals(controllers.get(i).getCode())) {
				app.setCurControllerSelectedIndex(i);
				break;
			}
		}
		super.onCreate(savedInstanceState);
	}
}
