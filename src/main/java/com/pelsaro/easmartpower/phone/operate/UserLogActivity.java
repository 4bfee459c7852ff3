/*
 * Shows the device's operation log history as a list that grows one batch at a time as the user
 * scrolls to the bottom. A background task fills the shared tempData list, and once the handler
 * gets the completion message, refreshComplete appends that batch to loaddata and refreshes the
 * adapter. The count field tracks loaddata's size, so the scroll listener can detect when the
 * footer row is the last one visible. The last entry's time is then sent as the paging point for
 * the next request. The empty-state background is shown until at least one entry exists.
 */
package com.pelsaro.easmartpower.phone.operate;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.velneria.vo.asyncJson.logs.DeviceLogInfo;
import com.pelsaro.adapter.OperationLogAdapter;
import com.pelsaro.asynctask.logs.DeviceLogAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

public class UserLogActivity extends BaseActivity implements
		OnTopButtonClickedListener, OnScrollListener {
	/**
	 * Only ever appended to, so it holds every batch fetched so far in arrival order.
	 */
	private List<DeviceLogInfo> loaddata; // 历史操作数据集合
	private ListView operationnote; // 日志列表
	private OperationLogAdapter adapter; // 适配器
	private TopBarViewHolder topBar;
	/**
	 * Footer row made visible while a further batch loads and hidden after each request completes
	 * or the network fails.
	 */
	private View moreView; // 下拉状态
	private int lastItem;
	/**
	 * Loaded entry count; it also equals the footer's index, which the scroll check relies on.
	 */
	private int count;
	private View operation_bg; // 中间布局背景图，没有内容时显示
	private String LOADMORE = "more"; // 加载更多
	/**
	 * Filled by the background task for one request, then merged into loaddata.
	 */
	private List<DeviceLogInfo> tempData;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opertationnote);
		init();
	}

	public void init() {
		operation_bg = this.findViewById(R.id.operation_bg);
		loaddata = new ArrayList<DeviceLogInfo>();
		tempData = new ArrayList<DeviceLogInfo>();

		topBar = new TopBarViewHolder(this);
		topBar.setTitleContent(getResources()
				.getString(R.string.power_logcount));
		topBar.setRightBtnVisibility(View.GONE); // 隐藏文字按钮
		topBar.setRightImgBtnVisibility(View.GONE); // 隐藏图片按钮
		topBar.setRightTextVisibility(View.GONE);
		topBar.setOnTopButtonClickedListener(this);

		moreView = getLayoutInflater().inflate(R.layout.load, null);
		operationnote = (ListView) this.findViewById(R.id.operationnote);
		operationnote.setOnScrollListener(this);

		// The list is still empty here, so the empty background shows until the first batch
		// arrives.
		count = loaddata.size();
		setBg(count);
		// Besides the data list, the adapter is also handed the session id and m_handler.
		adapter = new OperationLogAdapter(this, loaddata,
				curUser.getSessionId(), m_handler);
		// Footer is attached before setAdapter, the order older platform versions require.
		operationnote.addFooterView(moreView);
		operationnote.setAdapter(adapter);

		// An empty time is sent on the first request because no entry exists yet to page from.
		refreshLogInfoStart("first", "");
	}

	private void refreshLogInfoStart(final String type, final String time) {
		// Cleared so entries from a previous request cannot be merged a second time.
		tempData.clear();
		DeviceLogAsyncTask task = new DeviceLogAsyncTask(this, m_handler,
				tempData, type);
		// Arguments are the device MAC, a fixed "10", the paging time and the session id; the
		// order differs from the part log request.
		task.execute(curDevice.getDeviceMac(), "10", time, eaApp.getCurUser()
				.getSessionId());
	}

	private void refreshComplete() {
		if (adapter != null) {
			loaddata.addAll(tempData);
			adapter.notifyDataSetChanged();
		}
		// Recomputing count after the merge keeps the footer check correct; zero entries keeps the
		// empty background visible.
		count = loaddata.size();
		setBg(count);
		moreView.setVisibility(View.GONE);
	}

	@Override
	protected void initMessageHandler() {

		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(final Message msg) {
				Bundle bundledata = msg.getData();
				String info = bundledata.getString("msg");
				int what = msg.what;
				// Code 289 opens the progress dialog; 290 and 2308 close it and merge the batch;
				// 291 and 34 close it with a toast and merge nothing.
				switch (what) {
				case 321: // 用户签权失效
					showLogout(info);
					break;
				case 289: // 显示粗体文字
					showProgressDialog(bundledata);
					break;
				case 290:
				case 2308: // 网络访问结束，取消粗体提示
					disProgressDialogWithoutToast("");
					refreshComplete();
					break;
				case 291: // 获取日志失败
					showToastMessage(
							getString(R.string.m_more_partlog_refresh_fail),
							Toast.LENGTH_SHORT);
					disProgressDialogWithoutToast("");
					break;
				case 34:
					disProgressDialogWithoutToast("");
					moreView.setVisibility(View.GONE);
					showToastMessage(getString(R.string.m_network_disconnect),
							Toast.LENGTH_SHORT);
					break;
				case 2343:
					dismissProgressDialog(info);
					break;
				default:
					break;
				}
			}
		};
	}

	public void setBg(final int datasize) {
		if (datasize == 0) {
			operation_bg.setVisibility(View.VISIBLE);
		} else {
			operation_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新listview中内容显示
	 */

	public void loadmore() {
		adapter.notifyDataSetChanged();
		moreView.setVisibility(View.GONE);
		count = loaddata.size();
	}

	@Override
	public void onLeftImgBtnClicked() {
		finish();
		setAnim(8193);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes with the same transition as the top bar buttons and returns false instead
		// of passing the key on.
		boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			setAnim(8193);
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	@Override
	public void onRightImgBtnClicked() {

	}

	@Override
	public void onLeftTextBtnClicked() {
		finish();
		setAnim(8193);
	}

	@Override
	public void onRightTextBtnClicked() {

	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// For example, first visible row 2 with 9 visible rows gives 2 + 9 - 1 = 10, the footer's
		// index when 10 entries are loaded.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 当数据初始化后，拖动结束滚动，出现更多选项框，加载更多
	 */
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Triggers only after scrolling stops with the footer last on screen and some data loaded;
		// the last entry's time becomes the paging point.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& loaddata.size() != 0) {
			moreView.setVisibility(View.VISIBLE);
			String lastItemTime = loaddata.get(loaddata.size() - 1).getTime();
			refreshLogInfoStart(LOADMORE, lastItemTime);
		}
	}
}
