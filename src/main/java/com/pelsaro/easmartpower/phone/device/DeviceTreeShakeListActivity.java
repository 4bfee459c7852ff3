/*
 * Keeps a set of chosen socket MACs that row taps toggle and the adapter draws as checkboxes. A
 * shake checks that set against the app's device list and starts up to two switch tasks: docode
 * "01" for chosen online sockets that are off, "02" for those that are on. runningTasks counts the
 * tasks in flight. It blocks new shakes until the handler has seen each task's reply. It also
 * decides whether a reply on code 4 or 34 ends a switch task or the device refresh started at
 * launch.
 */
package com.pelsaro.easmartpower.phone.device;

import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.device.OperateAsyncTask;
import com.pelsaro.asynctask.device.RefreshDeviceListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.ShakeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 摇一摇开关: the user's sockets, each with a box to choose it; a shake switches the chosen online
 * sockets, each to the other state (on ones off, off ones on).
 */
public class DeviceTreeShakeListActivity extends BaseActivity implements ShakeListener.OnShakeListener,
		TopBarViewHolder.OnTopButtonClickedListener {

	private ListView listView;
	private View emptyView;
	private ShakeAdapter adapter;
	private List<DeviceInfoVO> deviceList;
	/** MACs of the chosen sockets */
	private Set<String> chosenMacs = new HashSet<String>();
	private ShakeListener mShaker;
	private Vibrator mVibrator;
	/** switch tasks still running; shakes wait until none is */
	private int runningTasks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_shake_list_main);
		initView();
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				// 353, or a 4/34 with no task running, ends the launch refresh. 337, or a 4/34
				// with tasks running, counts as one switch task ending.
				switch (msg.what) {
				case 1:
					showProgressDialog(data);
					break;
				case 353:
					disProgressDialogWithoutToast("");
					refreshList();
					break;
				case 337:
					operateComplete(data.getString("ret"));
					break;
				case 4:
				case 34:
					// While tasks run, 4 and 34 are taken as a switch task's reply, with "msg"
					// rather than "ret" as the toast text.
					if (runningTasks > 0) {
						operateComplete(data.getString("msg"));
					} else {
						dismissProgressDialog(data.getString("msg"));
						refreshList();
					}
					break;
				case 321:
					runningTasks = 0;
					showLogout(data.getString("msg"));
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.device_new_shake_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
		listView = (ListView) findViewById(R.id.device_shake_list);
		emptyView = findViewById(R.id.device_shake_list_empty);
		// The adapter and onShake read this list directly, so whatever the refresh task leaves in
		// it shows on the next refreshList.
		deviceList = eaApp.getDeviceList();
		adapter = new ShakeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mac = deviceList.get(position).getDeviceMac();
				// remove returns false when the MAC was not chosen, so one tap adds it and the
				// next tap removes it.
				if (!chosenMacs.remove(mac)) {
					chosenMacs.add(mac);
				}
				adapter.notifyDataSetChanged();
			}
		});
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(this);
		// Draws the current list before the refresh task replies, so the screen is not blank
		// meanwhile.
		refreshList();
		RefreshDeviceListAsyncTask task = new RefreshDeviceListAsyncTask(this, m_handler, eaApp.getAllDeviceList(), curUser,
				eaApp.getDeviceTreeSortInfoList());
		task.execute(NetWorkUtil.getWifiSSID(this));
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(deviceList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The caught exception only leads to the no-shaking toast; the list itself stays
			// usable.
			mShaker.resume(eaApp.isShaking());
		} catch (UnsupportedOperationException e) {
			showToastMessage(R.string.m_devicetree_shake_list_no_shaking, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPause() {
		mShaker.pause();
		super.onPause();
	}

	@Override
	public void onShake() {
		// Ignored while a switch is running, so a second shake cannot resend sockets whose state
		// has not been refreshed yet.
		if (runningTasks > 0) {
			return;
		}
		mVibrator.vibrate(100);
		List<String> onMacs = new ArrayList<String>();
		List<String> offMacs = new ArrayList<String>();
		boolean hasOffline = false;
		// Example: chosen A (online, on), B (online, off) and C (offline) give offMacs [A], onMacs
		// [B] and hasOffline true. C is skipped without a toast because other sockets are sent.
		for (DeviceInfoVO device : deviceList) {
			if (!chosenMacs.contains(device.getDeviceMac())) {
				continue;
			}
			if (!device.getDeviceState()) {
				hasOffline = true;
			} else if (device.isTurnOn()) {
				offMacs.add(device.getDeviceMac());
			} else {
				onMacs.add(device.getDeviceMac());
			}
		}
		// Nothing to send: the toast reports offline sockets if any were chosen, otherwise that
		// none was chosen.
		if (onMacs.isEmpty() && offMacs.isEmpty()) {
			showToastMessage(hasOffline ? R.string.devicelist_toast_offline : R.string.devicelist_toast_choosedevice,
					Toast.LENGTH_SHORT);
			return;
		}
		operateStart(onMacs, "01");
		operateStart(offMacs, "02");
	}

	private void operateStart(List<String> macs, String docode) {
		// An empty list starts no task and leaves runningTasks unchanged, so a shake that only
		// turns sockets on counts one task, not two.
		if (macs.isEmpty()) {
			return;
		}
		runningTasks++;
		OperateAsyncTask task = new OperateAsyncTask(this, m_handler, macs, deviceList);
		task.execute(docode, curUser.getSessionId(), NetWorkUtil.getWifiSSID(this), eaApp.getPhoneInfo().getImseCode());
	}

	private void operateComplete(String info) {
		// Floored at 0 so an extra reply, such as one arriving after the 321 reset, cannot drive
		// the count below zero.
		runningTasks = Math.max(0, runningTasks - 1);
		if (!StringSplitterUtil.isNullOrEmpty(info)) {
			showToastMessage(info, Toast.LENGTH_SHORT);
		}
		refreshList();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rows follow deviceList by position. The checkbox only mirrors chosenMacs; the row click in
	 * initView is what changes it.
	 */
	private class ShakeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public DeviceInfoVO getItem(int position) {
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DeviceTreeShakeListActivity.this).inflate(R.layout.device_shake_list_item,
						parent, false);
			}
			DeviceInfoVO device = getItem(position);
			((TextView) convertView.findViewById(R.id.device_shake_list_item_name)).setText(device.getDisplayName());
			// Offline takes priority: an offline socket shows offline whatever isTurnOn says.
			int stateId = !device.getDeviceState() ? R.string.device_new_state_offline
					: device.isTurnOn() ? R.string.device_new_state_on : R.string.device_new_state_off;
			((TextView) convertView.findViewById(R.id.device_shake_list_item_state)).setText(stateId);
			((CheckBox) convertView.findViewById(R.id.device_shake_list_item_check))
					.setChecked(chosenMacs.contains(device.getDeviceMac()));
			return convertView;
		}
	}
}
