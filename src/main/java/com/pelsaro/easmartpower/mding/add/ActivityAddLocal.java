/*
 * Lists the apps installed on the device, each paired with any gesture config stored for the
 * current user, and lets the user add an app to the main screen, map a gesture to it, or remove
 * it. Rows come from the shared eaApp cache when it has entries, or else from GetLoclAppInfoTask,
 * whose result arrives on m_handler as message 290 and is merged with saved configs in initLV.
 * Adapter row actions reach ListHandler, with the action in arg1 and the row position in arg2. The
 * gesture chooser is started with that position as its request code, so onActivityResult finds the
 * row through requestCode.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velneria.vo.mding.add.LocalAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.adapter.mding.add.AddLocalAdapter;
import com.pelsaro.asynctask.mding.add.GetLoclAppInfoTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述：添加本地App
 */
public class ActivityAddLocal extends BaseActivityAdd implements
		TopBarViewHolder.OnTopButtonClickedListener, AdapterView.OnItemClickListener {
	private ListView lv_local;
	private AddLocalAdapter addLocalAdapter;
	private TopBarViewHolder topBar;
	/**
	 * Given to the adapter, which sends row actions through it as arg1 and the row position as
	 * arg2.
	 */
	private ListHandler lv_handler;
	/**
	 * ADD2MAIN, ADDACTION and DELETE_FROM_MAIN are the arg1 action codes ListHandler switches on.
	 */
	public final static int ADD2MAIN = 1;
	public static final int ADDACTION = 2;
	public static final int DELETE_FROM_MAIN = 3;
	/**
	 * Set from msg.obj on each ADDACTION; while false, cancelling the gesture chooser deletes the
	 * config stored for that row.
	 */
	private boolean hasAdded2main = false;
	private MAppDataController appDataController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is the adapter position passed to startActivityForResult in ListHandler.
		if (resultCode == RESULT_OK) {// 有新的映射
			try {
				int gesture = data.getIntExtra(ChooseGestureActivity.KEY_GESTURECODE, 0);
				// A null data or a bad position throws here, and the catch below swallows it, so
				// the row keeps its old gesture.
				addLocalAdapter.getItem(requestCode).mConfigInfoVO.setGesture(gesture);
				refreshLV(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_CANCELED) {
			refreshLV(data);
			// Rolls back a cancelled add: the stored config for the row's package is deleted and
			// the row's link to it is cleared only if the delete succeeds.
			if (!hasAdded2main) {
				MConfigInfoVO localAppData = appDataController.queryLocalAppConfigInfos(eaApp.getCurUser().getUserName(),
						addLocalAdapter.getItem(requestCode).packageName);
				if (localAppData != null) {
					MAppDataController appDataController = new MAppDataController(this);
					if (appDataController.deleteAppInfo(localAppData)) {
						addLocalAdapter.getItem(requestCode).mConfigInfoVO = null;
					}
				}
			}
		}
		// Runs for every result code, so the list is redrawn even when nothing matched above.
		addLocalAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_local);
		index = ADD_LOCAL;
		lv_handler = new ListHandler();
		initView();
		appDataController = new MAppDataController(this);
		// A non-empty cache skips the app scan; onSaveData is what fills that cache.
		if (eaApp.getmLocalAppInfos().size() > 0) {
			addLocalAdapter.addAllItems(eaApp.getmLocalAppInfos());
			addLocalAdapter.notifyDataSetChanged();
		} else {
			CheckLocalApp();
		}

	}

	@Override
	protected void onSaveData() {
		// Clearing before addAll makes the cache hold exactly the adapter rows, with no duplicates
		// from an earlier save.
		eaApp.getmLocalAppInfos().clear();
		eaApp.getmLocalAppInfos().addAll(addLocalAdapter.getDatas());
	}

	private void initView() {
		addContentView(float_menu, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setLeftBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.add_local_title);
		topBar.setOnTopButtonClickedListener(this);
		lv_local = (ListView) findViewById(R.id.lv_activity_add_local);
		addLocalAdapter = new AddLocalAdapter(this, lv_handler);
		lv_local.setAdapter(addLocalAdapter);
		lv_local.setOnItemClickListener(this);
	}

	private void refreshLV(Intent data) {
		if (data != null) {
			MConfigInfoVO deleteInfo = (MConfigInfoVO) data.getSerializableExtra(ChooseGestureActivity.KEY_DELETEINFO);
			if (deleteInfo != null) {
				for (int i = 0; i < addLocalAdapter.getDatas().size(); i++) {
					// Every row whose config has the deleted package name loses its config, not
					// only the first one found.
					if (addLocalAdapter.getItem(i).mConfigInfoVO != null && addLocalAdapter.getItem(i).mConfigInfoVO.getPackageName().equals(deleteInfo.getPackageName())) {
						addLocalAdapter.getItem(i).mConfigInfoVO = null;
					}
				}
				addLocalAdapter.notifyDataSetChanged();
			}
		}
	}

	void CheckLocalApp() {
		GetLoclAppInfoTask getLoclAppInfoTask = new GetLoclAppInfoTask(this, m_handler);
		getLoclAppInfoTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new BaseActivity.MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;

				switch (what) {
				// 显示ProgressDialog
				case 1:
					showProgressDialog(data);
					break;
				// 本地应用列表加载完成
				case 290:
					dismissProgressDialog(null);
					initLV((ArrayList<LocalAppInfo>) data.getSerializable("msg"));
					break;
				default:
					break;
				}
			}
		};
	}

	private void initLV(ArrayList<LocalAppInfo> apps) {
		List<MConfigInfoVO> configs = appDataController.queryLocalAppConfigInfos(eaApp.getCurUser().getUserName());
		// For each saved config, every app with the same package name gets it; if two configs
		// share a package, the later one in the query result wins.
		for (MConfigInfoVO configInfoVO : configs) {
			for (LocalAppInfo localAppInfo : apps) {
				if (configInfoVO.getPackageName().equals(localAppInfo.packageName)) {
					localAppInfo.mConfigInfoVO = configInfoVO;
				}
			}
		}

		addLocalAdapter.addItems(apps);
		addLocalAdapter.notifyDataSetChanged();
		// Called once the merged list is in the adapter.
		showHelpView();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public class ListHandler extends Handler {

		/**
		 * All handling happens here, so handleMessage is never reached; arg1 values other than the
		 * three action codes do nothing.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == ADD2MAIN) {
				// The add runs only when showLimitInfo(0) returns false.
				if (!showLimitInfo(0)) {

					int pos = msg.arg2;
					add2Main(pos);
					addLocalAdapter.notifyDataSetChanged();
				}
			} else if (msg.arg1 == ADDACTION) {
				int pos = msg.arg2;
				hasAdded2main = (Boolean) msg.obj;
				MAppDataController appDataController = new MAppDataController(ActivityAddLocal.this);
				MConfigInfoVO data = appDataController.queryLocalAppConfigInfos(eaApp.getCurUser().getUserName(),
						addLocalAdapter.getItem(pos).packageName);
				// An existing config with a gesture above zero opens the chooser to edit it;
				// otherwise the app is added first and then queried again to get the stored id the
				// chooser needs.
				if (!showLimitInfo(0, data)) {
					if (data != null && data.getGesture() > 0) {
						Intent it = new Intent(ActivityAddLocal.this, ChooseGestureActivity.class);
						it.putExtra(ChooseGestureActivity.KEY_Id, data.getId());
						startActivityForResult(it, pos);
					} else {
						add2Main(pos);
						MConfigInfoVO querydata = appDataController.queryLocalAppConfigInfos(eaApp.getCurUser().getUserName(),
								addLocalAdapter.getItem(pos).packageName);
						if (querydata != null) {
							Intent it = new Intent(ActivityAddLocal.this, ChooseGestureActivity.class);
							it.putExtra(ChooseGestureActivity.KEY_Id, querydata.getId());
							startActivityForResult(it, pos);
						}
					}
				}
			} else if (msg.arg1 == DELETE_FROM_MAIN) {
				int pos = msg.arg2;
				MAppDataController appDataController = new MAppDataController(ActivityAddLocal.this);
				// The storage delete happens first, and the row is cleared only when it reports
				// success.
				if (appDataController.deleteAppInfo(addLocalAdapter.getItem(pos).mConfigInfoVO)) {
					addLocalAdapter.getItem(pos).mConfigInfoVO = null;
					addLocalAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	private void add2Main(int pos) {
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO configInfoVO = new MConfigInfoVO();
		configInfoVO.setImage(addLocalAdapter.getItem(pos).imagePath);
		configInfoVO.setTitle(addLocalAdapter.getItem(pos).title);
		configInfoVO.setPackageName(addLocalAdapter.getItem(pos).packageName);
		configInfoVO.setUserName(eaApp.getCurUser().getUserName());
		configInfoVO.setType(3);
		configInfoVO.setVersion(addLocalAdapter.getItem(pos).version);
		// The row is linked to the new config and marked with state true only if the insert or
		// update succeeds.
		if (appDataController.insertOrUpdateLocalAppInfo(configInfoVO)) {
			addLocalAdapter.getItem(pos).mConfigInfoVO = configInfoVO;
			addLocalAdapter.getItem(pos).state = true;
		}
	}

}
