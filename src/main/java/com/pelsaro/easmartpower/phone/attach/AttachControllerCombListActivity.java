/*
 * Builds a single-choice list of the app's sockets that carry the IR box and checks the one whose
 * MAC was passed in. It returns the MAC of the tapped socket. mDevices and the shown names are
 * filled in the same order, so one list position indexes both.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择复合遥控: the sockets with an IR box (part 03010000) that can send the set-top box's keys
 * combined with the TV (extra "SHARETEXT" the row's text, "SHAREMAC" the socket chosen so far).
 * The chosen socket's MAC goes back as "REQUEST".
 */
public class AttachControllerCombListActivity extends BaseActivity {

	private List<DeviceInfoVO> mDevices = new ArrayList<DeviceInfoVO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_type_select_list);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.ir_comb_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		List<String> names = new ArrayList<String>();
		String curMac = getIntent().getStringExtra("SHAREMAC");
		// A value of -1 means nothing is preselected. It stays -1 when SHAREMAC is missing or
		// matches no listed socket, since equals(null) is false.
		int checked = -1;
		for (DeviceInfoVO device : eaApp.getDeviceList()) {
			for (AttachmentInfo attach : device.getAttachmentList()) {
				if ("03010000".equals(attach.getType())) {
					if (device.getDeviceMac().equals(curMac)) {
						// This runs before the add, so mDevices.size() is the index this device is
						// about to take; the third matching socket gets 2.
						checked = mDevices.size();
					}
					mDevices.add(device);
					names.add(device.getDisplayName());
					// One matching attachment is enough. The break keeps a socket with two IR
					// boxes from being listed twice.
					break;
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.ir_select_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0) {
			listView.setItemChecked(checked, true);
		}
		((TextView) findViewById(R.id.ir_select_empty)).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row position maps straight to mDevices because the two lists were built
				// together.
				intent.putExtra("REQUEST", mDevices.get(position).getDeviceMac());
				// Sets RESULT_OK with the MAC. Leaving through the back button sets no result.
				setResult(Activity.RESULT_OK, intent);
				doFinish();
			}
		});
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler();
	}

	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onLeftImgBtnClicked() {
			// Only the left image button acts; the text buttons have empty handlers.
			doFinish();
		}

		@Override
		public void onRightImgBtnClicked() {
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onRightTextBtnClicked() {
		}
	};
}
