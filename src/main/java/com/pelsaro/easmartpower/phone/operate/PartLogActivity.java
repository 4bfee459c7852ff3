/*
 * Shows a paged list of part logs for the current device and attachment, loading one batch at a
 * time in the background and appending it as the user scrolls to the bottom. A background task
 * fills the shared tempData list. When the handler receives the task's completion message,
 * refreshLogInfoComplete copies tempData into logdata and refreshes the adapter. The count field
 * mirrors logdata's size, so onScrollStateChanged can tell when the footer row has come into view.
 * The time of the last loaded entry becomes the paging point for the next request.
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

import com.velneria.vo.asyncJson.logs.PartLogInfo;
import com.pelsaro.adapter.PartLogAdapter;
import com.pelsaro.asynctask.logs.PartLogAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.TopBarViewHolder.OnTopButtonClickedListener;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/** 历史操作activity **/
public class PartLogActivity extends BaseActivity implements
		OnTopButtonClickedListener, OnScrollListener {
	private View operation_bg = null; // 中间布局背景图，没有内容时显示
	private ListView operationnote; // 日志列表
	private PartLogAdapter adapter; // 适配器
	/**
	 * Backs the adapter; the shown code only appends to it, so earlier batches stay on screen as
	 * new ones arrive.
	 */
	private List<PartLogInfo> logdata; // 日志数据集合
	/**
	 * Receives one batch from the background task before it is merged into logdata.
	 */
	private List<PartLogInfo> tempData;
	/**
	 * Footer row shown while a further batch loads and hidden again when a request completes or
	 * the network fails.
	 */
	private View moreView; // 下拉状态
	/**
	 * Index of the last visible row, counting the footer, recorded on every scroll.
	 */
	private int lastItem;
	/**
	 * Number of loaded entries, which is also the footer's index in the list.
	 */
	private int count;
	private String LOADMORE = "more"; // 加载更多
	private TopBarViewHolder topBar = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opertationnote);
		init();
	}

	public void init() {
		operation_bg = this.findViewById(R.id.operation_bg);
		logdata = new ArrayList<PartLogInfo>();
		tempData = new ArrayList<PartLogInfo>();

		topBar = new TopBarViewHolder(this);
		topBar.setTitleContent(getString(R.string.m_more_partlog_record));
		topBar.setRightBtnVisibility(View.GONE); // 隐藏文字按钮
		topBar.setRightImgBtnVisibility(View.GONE); // 隐藏图片按钮
		topBar.setRightTextVisibility(View.GONE);
		topBar.setOnTopButtonClickedListener(this);

		// Inflated without a parent because addFooterView attaches it to the list below.
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		operationnote = (ListView) this.findViewById(R.id.operationnote);
		operationnote.setOnScrollListener(this);

		adapter = new PartLogAdapter(this, logdata);
		// Added before setAdapter, since older platform versions only accept footers added before
		// the adapter is set.
		operationnote.addFooterView(moreView);
		operationnote.setAdapter(adapter);

		// The first request sends an empty time because there is no loaded entry yet to page from.
		refreshLogInfoStart("firstload", "");
	}

	private void refreshLogInfoStart(final String type, final String lastTime) {
		// Cleared first so the next merge never re-adds entries left over from the previous
		// request.
		tempData.clear();
		PartLogAsyncTask task = new PartLogAsyncTask(this, m_handler, tempData,
				type);
		// Arguments are the session id, device MAC, attachment id, a fixed "10" and the paging
		// time, in that order.
		task.execute(eaApp.getCurUser().getSessionId(), curDevice
				.getDeviceMac(), eaApp.getCurAttachmentInfo().getAttachId(),
				"10", lastTime);
	}

	private void refreshLogInfoComplete() {
		if (adapter != null) {
			logdata.addAll(tempData);
			adapter.notifyDataSetChanged();
		}
		// Keeping count equal to the list size keeps the footer check aligned; an empty first
		// result leaves count at 0 and shows the empty background.
		count = logdata.size();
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
				// Codes 2308 and 2310 close the dialog and merge the batch, while 34 and 2311
				// close it with a toast and merge nothing.
				switch (what) {
				case 321: // 用户签权失效
					showLogout(info);
					break;
				case 2308:
				case 2310: // 网络访问结束，取消粗体提示
					disProgressDialogWithoutToast("");
					refreshLogInfoComplete();
					break;
				case 34:
					disProgressDialogWithoutToast("");
					moreView.setVisibility(View.GONE);
					showToastMessage(getString(R.string.m_network_disconnect),
							Toast.LENGTH_SHORT);
					break;
				case 2309:
					showProgressDialog(bundledata);
					break;
				case 2311:
					disProgressDialogWithoutToast("");
					showToastMessage(
							getString(R.string.m_more_partlog_refresh_fail),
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
		count = logdata.size();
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
		// With 10 entries plus the footer, first visible row 3 and 8 visible rows give 3 + 8 - 1 =
		// 10, which is the footer's index.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 当数据初始化后，拖动结束滚动，出现更多选项框，加载更多
	 */
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Loads more only when scrolling has stopped with the footer as the last visible row and
		// at least one entry is loaded; the last entry's time is sent as the paging point.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& logdata.size() != 0) {
			moreView.setVisibility(View.VISIBLE);
			String lastItemTime = logdata.get(logdata.size() - 1).getTime();
			refreshLogInfoStart(LOADMORE, lastItemTime);
		}
	}
}
