/*
 * Shows device and setting entries fetched by MRefreshDeviceSettingListTask for the current user
 * and Wi-Fi SSID, and lets the user add or delete their config and map a gesture to each. Async
 * tasks report back on m_handler: what 5 after a refresh, 784 after an add, 786 after a delete,
 * 787 on a failed request and 321 when the user is logged out. Gesture clicks store mCurPosition
 * and isGestureAdded for the handler and onActivityResult. For a row not yet added, the config is
 * added first, the chooser opens on 784, and cancelling it deletes that config again. An empty
 * list is replaced by a config button that opens ConfigureActivity, and returning from it starts a
 * refresh.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velneria.vo.mding.add.MoheAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.adapter.mding.add.AddMoheAdapter;
import com.pelsaro.asynctask.mding.add.MAddAppInfoAsyncTask;
import com.pelsaro.asynctask.mding.add.MDeleteDeviceAsyncTask;
import com.pelsaro.asynctask.mding.add.MRefreshDeviceSettingListTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.mding.add.MAddMoheListItemViewHolder;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述：添加魔盒联网设置应用
 */
public class ActivityAddMohe extends BaseActivityAdd implements TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * The same list is handed to the adapter and to the refresh task, so the task's results appear
	 * once notifyDataSetChanged runs in refreshDataComplete.
	 */
	private List<MoheAppInfo> mData;
	private TopBarViewHolder topBar;
	private AddMoheAdapter mAdapter;
	private ListView mListView;
	private Button mConfigBtn;
	private View mConfigImage;
	/**
	 * The row of the last gesture click; the 784 handler and the cancel branch of onActivityResult
	 * index mData with it.
	 */
	private int mCurPosition;
	private boolean showButtonMenu = true;
	private boolean isGestureAdded;// 当前是添加映射还是修改映射

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mohe);
		index = ADD_MOHE;
		initView();
	}

	private void initView() {
		if (showButtonMenu) {
			addContentView(float_menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setLeftBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.add_mohe_title);
		topBar.setOnTopButtonClickedListener(this);

		mData = new ArrayList<MoheAppInfo>();
		mAdapter = new AddMoheAdapter(this, mData);
		mAdapter.setOnMoheItemClickedListener(onMoheItemClickedListener);
		// 设置图片加载器
		mAdapter.initDeviceImageLoader(this, R.drawable.device_edit_template, eaApp.getImgDir(), eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());
		mAdapter.initSettingImageLoader(this, R.drawable.airconditioner, eaApp.getSettingImgDir(), eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());
		mListView = (ListView) findViewById(R.id.mohe_main_listView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		mConfigBtn = (Button) findViewById(R.id.mohe_main_configBtn);
		mConfigImage = findViewById(R.id.config_empty_bgImg);
		mConfigBtn.setOnClickListener(onClickListener);// 设置魔盒按钮

		refreshDataStart();
	}

	/** 刷新数据start */
	private void refreshDataStart() {
		// 设置加载中
		setEmptyContent(mData.size() == 0, true);
		// 获取数据
		MRefreshDeviceSettingListTask task = new MRefreshDeviceSettingListTask(this, super.m_handler, mData);
		// The task fills mData and later posts what 5, which redraws through refreshDataComplete;
		// until then every view stays hidden.
		task.execute(eaApp.getCurUser().getUserName(), NetWorkUtil.getWifiSSID(getApplicationContext()), eaApp.getCurUser().getSessionId());
	}

	/** 刷新数据结束 */
	private void refreshDataComplete() {
		// 判断数据为空的时候，不显示列表，显示空图
		disProgressDialogWithoutToast("");
		setEmptyContent(mData.size() == 0, false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据为空时的显示，按钮和图片显示与隐藏
	 * 
	 * @param isShowEmpty
	 *            是否显示空图
	 * @param isDismissAll
	 *            是否全部隐藏
	 */
	private void setEmptyContent(boolean isShowEmpty, boolean isDismissAll) {
		// Three states: all hidden while loading, button and image for an empty list, or the list
		// alone.
		if (isDismissAll) {
			mConfigBtn.setVisibility(View.GONE);
			mConfigImage.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			if (isShowEmpty) {
				mConfigBtn.setVisibility(View.VISIBLE);
				mConfigImage.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mConfigBtn.setVisibility(View.GONE);
				mConfigImage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}

		mListView.requestLayout();
	}

	/** 添加配置信息 start */
	private void addConfigInfo(MoheAppInfo info) {
		// The add task starts only when showLimitInfo(1) returns false; otherwise no 784 arrives
		// and isGestureAdded stays as set.
		if (!showLimitInfo(1)) {
			MAddAppInfoAsyncTask task = new MAddAppInfoAsyncTask(this, super.m_handler, info);
			task.execute(eaApp.getCurUser().getUserName());
		}
	}

	/** 删除配置信息start */
	private void deleteConfigInfo(MoheAppInfo info) {
		MDeleteDeviceAsyncTask task = new MDeleteDeviceAsyncTask(this, super.m_handler, info);
		task.execute(eaApp.getCurUser().getUserName());
	}

	/** 修改或设置手势映射 */
	private void setGesture(int position, MoheAppInfo moheInfo) {
		MAppDataController appDataController = new MAppDataController(this);
		int type = moheInfo.type;
		MConfigInfoVO info = null;
		String userName = eaApp.getCurUser().getUserName();
		// Type 1 is looked up by device MAC and type 4 by setting id; any other type leaves info
		// null and no chooser opens.
		if (type == 1) {
			info = appDataController.queryMDeviceConfigInfo(userName, type, moheInfo.deviceMac);
		} else if (type == 4) {
			info = appDataController.queryMSettingConfigInfo(userName, type, moheInfo.settindId);
		}

		if (info != null) {
			Intent it = new Intent(this, ChooseGestureActivity.class);
			it.putExtra(ChooseGestureActivity.KEY_Id, info.getId());
			// The row position is the request code, and onActivityResult passes it back to
			// setGestureComplete.
			startActivityForResult(it, position);
		}
	}

	/** 设置手势结束 */
	private void setGestureComplete(int position, int gesture) {
		// An out-of-range position throws here and shows the save-error toast instead of updating
		// a row.
		try {
			mData.get(position).gesture = gesture;
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			showToastMessage(getString(R.string.m_add_mohe_save_error), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new BaseActivity.MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();

				switch (what) {
				// 显示ProgressDialog
				case 1:
					showProgressDialog(data);
					break;
				// 刷新数据完成
				case 5:
					refreshDataComplete();
					break;
				// 添加配置信息完成
				case 784:
					// 添加完成后判断是否需要设置映射
					if (isGestureAdded) {
						// For a new mapping, the chooser opens straight after the add with no list
						// refresh in between.
						setGesture(mCurPosition, mData.get(mCurPosition));
					} else {
						refreshDataComplete();
					}
					break;
				// 删除配置信息完成
				case 786:
					refreshDataComplete();
					break;
				// 用户离线（刷新时）
				case 321:
					showLogout(data.getString("msg"));
					break;
				// 请求失败
				case 787:
					String msgInfo = data.getString("msg");
					showToastMessage(msgInfo, Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			}

		};
	}

	/** 打开Activity的监听 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 跳转到魔盒设置界面
			doStartActivityForResult(ActivityAddMohe.this, ConfigureActivity.class, 0x1040);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The configure request is checked before resultCode, so any return from ConfigureActivity
		// reloads the list.
		if (requestCode == 0x1040) {
			refreshDataStart();
		} else if (resultCode == RESULT_OK) {// 有新的映射
			// A missing gesture extra yields 0.
			int gesture = data.getIntExtra(ChooseGestureActivity.KEY_GESTURECODE, 0);
			Serializable deleteInfo = data.getSerializableExtra(ChooseGestureActivity.KEY_DELETEINFO);
			// A config deleted in the chooser is matched back to its row by device MAC for type 1
			// or by setting id for type 4, and that row is reset to not added.
			if (deleteInfo != null) {
				MConfigInfoVO configInfoVO = ((MConfigInfoVO) deleteInfo);
				if (1 == configInfoVO.getType()) {
					refreshDeviceDeleteInfo(configInfoVO.getDeviceMac());
				} else if (4 == configInfoVO.getType()) {
					refreshSettingDeleteInfo(configInfoVO.getSettingId());
				}
			}
			setGestureComplete(requestCode, gesture);
		} else if (resultCode == RESULT_CANCELED) {
			// Only a cancel that follows a fresh add deletes that config, and the flag is reset so
			// a second cancel deletes nothing.
			if (isGestureAdded) {
				deleteConfigInfo(mData.get(mCurPosition));
				isGestureAdded = false;
			}
		}
	}

	private void refreshDeviceDeleteInfo(String deviceMac) {
		// Only the first row with this MAC is reset, to not added with gesture -1, and deviceMac
		// must not be null.
		for (MoheAppInfo appInfo : mData) {
			if (deviceMac.equals(appInfo.deviceMac)) {
				appInfo.hasAdded = false;
				appInfo.gesture = -1;
				return;
			}
		}
	}

	private void refreshSettingDeleteInfo(String settingId) {
		// Same reset as refreshDeviceDeleteInfo, matched on the setting id instead.
		for (MoheAppInfo appInfo : mData) {
			if (settingId.equals(appInfo.settindId)) {
				appInfo.hasAdded = false;
				appInfo.gesture = -1;
				return;
			}
		}
	}

	private MAddMoheListItemViewHolder.OnMoheItemClickedListener onMoheItemClickedListener = new MAddMoheListItemViewHolder.OnMoheItemClickedListener() {

		@Override
		public void onGestureClicked(int position) {
			// 手势映射按钮
			mCurPosition = position;
			// A row not yet added is added first with isGestureAdded true, so the 784 message
			// opens the chooser; an added row opens the chooser directly.
			if (!mData.get(position).hasAdded) {
				isGestureAdded = true;
				addConfigInfo(mData.get(position));// 新建映射,添加完成后自动设置映射
			} else {
				isGestureAdded = false;
				setGesture(position, mData.get(position));// 修改映射
			}
		}

		@Override
		public void onDeleteClicked(int position) {
			// 删除配置
			deleteConfigInfo(mData.get(position));
		}

		@Override
		public void onAddClicked(int position) {
			// 添加配置
			isGestureAdded = false;
			// With the flag false, the 784 after this add only refreshes the list.
			addConfigInfo(mData.get(position));
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onLeftImgBtnClicked() {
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

}
