/*
 * Shows a list of recommended apps that can be downloaded, installed or opened. onCreate fills the
 * adapter from the application-wide cache, or else fetches the list with HotAppTask, whose result
 * reaches m_handler. On message 291 the apps are filtered by language and passed to
 * Compare2LocalAppTask, whose callback posts UPDATE_ADAPTER to LvHandler. A row click opens the
 * detail screen with the row position as request code, and onActivityResult uses that code to post
 * DOWN_LOAD or to launch the app. A finished download marks the row OPEN and starts the package
 * installer; onSaveData writes the rows back to the cache.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velneria.vo.asyncJson.mding.add.JsonHotAppItemRetInfo;
import com.velneria.vo.asyncJson.mding.add.JsonHotAppListRetInfo;
import com.velneria.vo.mding.add.HotAppInfo;
import com.pelsaro.adapter.mding.add.AddHotLvAdapter;
import com.pelsaro.asynctask.mding.add.Compare2LocalAppTask;
import com.pelsaro.asynctask.mding.add.HotAppTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.IDownloadApkListener;
import com.pelsaro.utils.DownloadApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：热门应用界面
 */
public class ActivityAddHot extends BaseActivityAdd implements
		TopBarViewHolder.OnTopButtonClickedListener, IDownloadApkListener,
		Compare2LocalAppTask.ICompare2LocalAppListener {

	private TopBarViewHolder topBar;
	private ListView lv_hot;
	private View mEmptyBg;

	/**
	 * Set only when the list comes from the network; when the cache filled the adapter it stays
	 * null and onResume skips the local comparison.
	 */
	private List<JsonHotAppItemRetInfo> _hotapps;
	private LvHandler lvHandler;
	private AddHotLvAdapter adapter;

	// 更新Listview状态
	public static final int DOWN_LOAD = 0;
	/**
	 * DOWNING and OPEN are written into an item's state field; DOWN_LOAD, OPEN and UPDATE_ADAPTER
	 * are also the what codes LvHandler switches on.
	 */
	public static final int DOWNING = 1;
	public static final int OPEN = 2;
	public static final int UPDATE_ADAPTER = 3;
	public final static int APP_DETAIL = 1001;
	// 状态标志位，是否从应用详情界面返回
	private boolean FROM_DETAIL = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			boolean isdownload = data.getBooleanExtra("btn_action", false);
			// The request code is the row position passed to startActivityForResult, so it indexes
			// the adapter directly. Example: tapping the third row returns requestCode 2, and a
			// download result posts DOWN_LOAD with arg1 2 and that item's url.
			int which = requestCode;
			if (isdownload) {
				if (which >= 0) {
					// Marks that a download was just queued, so the onResume that follows skips
					// the local comparison.
					FROM_DETAIL = true;
					Message msg = lvHandler.obtainMessage();
					msg.what = DOWN_LOAD;
					msg.arg1 = which;
					msg.obj = adapter.getItem(which).url;
					lvHandler.sendMessage(msg);
				}
			} else {
				// Without btn_action the detail screen asked to open the app; nothing happens when
				// the package has no launch intent.
				if (!StringSplitterUtil.isNullOrEmpty(adapter.getItem(which).packageName)) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(adapter.getItem(which).packageName);
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hot);
		lvHandler = new LvHandler();
		initView();

		// A non-empty cache, filled by onSaveData, avoids the network request.
		if (eaApp.getmHotAppInfos().size() > 0) {
			adapter.addAllDatas(eaApp.getmHotAppInfos());
			adapter.downLoadImg(true);
			adapter.notifyDataSetChanged();
		} else {
			getHotApp(eaApp.getCurUser().getSessionId());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// 对当前列表应用按描述进行状态更新
		if (_hotapps != null && !DownloadApkUtil.isDownloading && !FROM_DETAIL) {
			// Skipped while any download runs or right after returning from the detail screen, so
			// the list is not rebuilt from installed-app state at those times.
			Compare2LocalAppTask compare2LocalAppTask = new Compare2LocalAppTask(
					ActivityAddHot.this, this, _hotapps);
			compare2LocalAppTask.execute();
		}
		// Cleared on every resume, so only the one resume after the detail screen is skipped.
		FROM_DETAIL = false;

	}

	/**
	 * 内部消息机制
	 */
	public class LvHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case DOWN_LOAD:
				// isDownloading is a shared flag that allows one download at a time;
				// onDownApkSucess clears it.
				if (DownloadApkUtil.isDownloading) {
					Toast.makeText(ActivityAddHot.this,
									getString(R.string.m_add_hot_download_continue),
									Toast.LENGTH_SHORT).show();
				} else {
					// arg1 carries the row position and is passed on as which, so the download
					// callback can find the row again.
					DownloadApkUtil.downFile(ActivityAddHot.this,
							ActivityAddHot.this, (String) msg.obj, msg.arg1);
					adapter.getItem(msg.arg1).state = DOWNING;
					adapter.notifyDataSetChanged();
				}
				break;
			case OPEN:
				String packageName = adapter.getItem(msg.arg1).packageName;
				if (!StringSplitterUtil.isNullOrEmpty(packageName)) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(
							packageName);
					// none while the app is not installed (e.g. its installer was cancelled)
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			case UPDATE_ADAPTER:
				// obj is the list given to ICompare2LocalAppSucess, and it replaces the adapter
				// data entirely.
				adapter.setDatas((List<HotAppInfo>) msg.obj);
				adapter.downLoadImg(true);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		// 浮游菜单
		addContentView(float_menu, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setLeftBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.add_hot_title);
		topBar.setOnTopButtonClickedListener(this);

		// The adapter receives lvHandler so it can post messages to it.
		adapter = new AddHotLvAdapter(this, lvHandler);
		lv_hot = (ListView) findViewById(R.id.lv_activity_add_hot);
		lv_hot.setAdapter(adapter);
		lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position becomes the request code, which onActivityResult relies on to find
				// the row.
				Intent it = new Intent(ActivityAddHot.this, ActivityHotAppDetail.class);
				it.putExtra("app_name", adapter.getItem(position).shopName);
				it.putExtra("web_url", adapter.getItem(position).appurl);
				it.putExtra("app_url", adapter.getItem(position).url);
				it.putExtra("app_state", adapter.getItem(position).state);
				it.putExtra("app_id", adapter.getItem(position).appId);
				it.putExtra("app_packageName",
						adapter.getItem(position).packageName);

				// 向详情界面传参数并开启
				startActivityForResult(it, position);
				
				// 进入退出界面无动画
				ActivityAddHot.this.overridePendingTransition(0, 0);
			}
		});

		mEmptyBg = findViewById(R.id.operation_bg);
	}


	/**
	 * 获取热门应用
	 */
	void getHotApp(String sessionId) {
		// The task reports to m_handler, built in initMessageHandler, using the codes 291, 292 and
		// 34.
		HotAppTask appTask = new HotAppTask(this, m_handler);
		appTask.execute(sessionId);
	}

	@Override
	protected void onSaveData() {
		// Replaces the cache with the current rows so the next onCreate can skip HotAppTask.
		eaApp.getmHotAppInfos().clear();
		eaApp.getmHotAppInfos().addAll(adapter.getDatas());

	}

	@Override
	protected void initMessageHandler() {
		m_handler = new BaseActivity.MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
				// 291 carries the app list under the msg key of the message data.
				case 291:
					dismissProgressDialog(null);
					JsonHotAppListRetInfo jsonAppListRetInfo = (JsonHotAppListRetInfo) data
							.getSerializable("msg");
					_hotapps = new ArrayList<JsonHotAppItemRetInfo>();
					boolean isChinese = isChiniese();
					int index = 0;
					for (JsonHotAppItemRetInfo hotApp : jsonAppListRetInfo
							.getApps()) {
						// Chinese locales keep every app except eading_enAppId; other locales keep
						// only that app, set its sort to "0" and stop at the first match. Example:
						// A, eading_enAppId, B gives A, B in Chinese and only eading_enAppId
						// otherwise.
						if (isChinese) {
							if (!HotAppInfo.eading_enAppId.equals(hotApp.getAppid())) { // 排除004应用
								_hotapps.add(hotApp);
							}
						} else {
							if (HotAppInfo.eading_enAppId.equals(hotApp.getAppid())) { // 只保留004应用
								hotApp.setSort((index++) + "");
								_hotapps.add(hotApp);
								break;
							}
						}
					}

					// 对热门应用的默认图标、安装状态进行更新。
					Compare2LocalAppTask compare2LocalAppTask = new Compare2LocalAppTask(
							ActivityAddHot.this, ActivityAddHot.this, _hotapps);
					compare2LocalAppTask.execute();
					mEmptyBg.setVisibility(View.GONE);
					lv_hot.setVisibility(View.VISIBLE);

					break;
				case 292:
					dismissProgressDialog(null);
					break;
				// 34 shows the empty background in place of the list.
				case 34:
					mEmptyBg.setVisibility(View.VISIBLE);
					lv_hot.setVisibility(View.GONE);
					break;
				}

			}
		};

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
	public void ICompare2LocalAppSucess(List<HotAppInfo> adapter_datas) {
		// Posting through lvHandler, which was created on the main thread in onCreate, makes the
		// adapter change there whatever thread calls this.
		Message msg = lvHandler.obtainMessage();
		msg.what = UPDATE_ADAPTER;
		msg.obj = adapter_datas;
		lvHandler.sendMessage(msg);
	}

	@Override
	public void onDownApkSucess(String apk_path, int which) {
		// 更新按钮状态
		adapter.getItem(which).state = OPEN;
		DownloadApkUtil.isDownloading = false;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(new File(apk_path)), type);
		startActivity(intent);
	}

	@Override
	public void onDownApkError() {
	}

}
