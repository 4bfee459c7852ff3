/*
 * Lists the current device's alarms in a pull-to-refresh list. The list is fetched through
 * RefreshAlarmInfoTask on creation and on each pull down. The tasks report back through m_handler,
 * whose message codes drive the progress dialog and then redraw the list. The same mAlarmList is
 * handed to the adapter and to DeleteAlarmInfoAsyncTask, so a redraw only calls
 * notifyDataSetChanged and updates the empty-content marker. Tapping a row opens AlarmEditActivity
 * to modify it, the top bar's add button opens it to add, and a long press asks before deleting.
 */
package com.pelsaro.easmartpower.phone.job;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.velneria.vo.base.AbstractTimeInfo;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.time.AlarmInfo;
import com.eading.library.pullrefresh.PullToRefreshBase;
import com.eading.library.pullrefresh.PullToRefreshListView;
import com.pelsaro.adapter.alarm.AlarmTreeListAdapter;
import com.pelsaro.asynctask.job.DeleteAlarmInfoAsyncTask;
import com.pelsaro.asynctask.job.RefreshAlarmInfoTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.alarm.AlarmTopBarHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 *<b>文件名：</b>AlarmTreeListActivity.java<br/>
 *<b>功能描述：</b>当前设备的所有定时任务列表<br/>
 */
public class AlarmTreeListActivity extends BaseActivity{
	
	/**
	 * Request codes for starting AlarmEditActivity, so that onActivityResult can tell adding from
	 * modifying.
	 */
	private final int REQUEST_ADD = 1;
	private final int REQUEST_MODIFY = 2;
	
	private AlarmTopBarHolder alarmTopBar;
	private List<AlarmInfo> mAlarmList;
	protected PullToRefreshListView mPullRefreshListView;
	private AlarmTreeListAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_tree_list_main);
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recyleBitmap();
	}
	
	private void recyleBitmap(){
		if(alarmTopBar!=null)
			alarmTopBar.recyle();
		System.gc();
	}

	protected void initView() {
		alarmTopBar = new AlarmTopBarHolder(this);
		topBarHodler = new TopBarViewHolder(this);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.alarm_tree_list_pullListView);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
		topBarHodler.setTitleContent(R.string.alarmlist_title);
		// This list object is later given to the adapter and the delete task, so all of them read
		// the same entries. It must be set before the first refresh, because completion reads its
		// size.
		mAlarmList = curDevice.getAlarmList();
		
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		alarmTopBar.setOnAlarmTopClicked(onAlarmTopClicked);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener);
		/*自动刷新*/
		refreshAlarmInfoStart();
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				int protocolHead = msg.what;
				String msgStr;
				Bundle bundle = msg.getData();
				// 273 shows the progress dialog. 4 and 34 dismiss it through dismissProgressDialog
				// and redraw, and 5 dismisses through disProgressDialogWithoutToast and redraws.
				// 274 and 275 dismiss and redraw after a delete, 321 shows the logout prompt, and
				// other codes are ignored.
				switch (protocolHead) {
				case 273:
					showProgressDialog(bundle);
					break;
				case 4:
				case 34:
					msgStr = bundle.getString("msg");
					dismissProgressDialog(msgStr);
					refreshAlarmInfoComplete();
					break;
				case 5:
					msgStr = bundle.getString("msg");
					disProgressDialogWithoutToast(msgStr);
					refreshAlarmInfoComplete();
					break;
				case 274:
					msgStr = bundle.getString("msg");
					dismissProgressDialog(msgStr);
					completeDelete();
					break;
				case 275:
					msgStr = bundle.getString("msg");
					dismissProgressDialog(msgStr);
					completeDelete();
					break;
				case 321:
					msgStr = bundle.getString("msg");
					showLogout(msgStr);
					break;
				default:
					
					break;
				}
			}
		};
	}
	
	
	TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onRightTextBtnClicked() {
			
		}
		@Override
		public void onRightImgBtnClicked() {
			
		}
		@Override
		public void onLeftTextBtnClicked() {
			
		}
		@Override
		public void onLeftImgBtnClicked() {
			doFinish();
		}
	};
	
	private AlarmTopBarHolder.OnAlarmTopClickedListener onAlarmTopClicked = new AlarmTopBarHolder.OnAlarmTopClickedListener(){
		@Override
		public void onAdd() {
			doAdd();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from either request redraws from mAlarmList without a new fetch, whatever the
		// result code. Other request codes are ignored.
		switch (requestCode) {
		/*添加定时*/
		case REQUEST_ADD:
			refreshAlarmInfoComplete();
			break;
		/*修改定时*/
		case REQUEST_MODIFY:
			refreshAlarmInfoComplete();
			break;
		}
	}
	
	/**
	 * 返回键结束当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, sets animation 8194 and returns false without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			setAnim(8194);
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*PULL DOWN TO REFRESH LISTVIEW CALLBACK*/
	private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {
		@Override
		public void onRefresh(PullToRefreshBase<View> refreshView) {
			refreshAlarmInfoStart();
		}
	};
	
	protected void refreshAlarmInfoStart(){
		// Visitor accounts, matched by user name against RoleEnum.visitor, skip the fetch
		// entirely, so no completion message arrives for them.
		if(!curUser.getUserName().equals(RoleEnum.visitor.getValue())){
			RefreshAlarmInfoTask task = new RefreshAlarmInfoTask(this,m_handler,curDevice);
			task.execute(curUser.getSessionId());
		}
	}
	
	protected void refreshAlarmInfoComplete(){
		// The adapter is built on the first completion and afterwards only notified. The empty
		// marker follows the list size, so zero alarms shows it.
		if(mAdapter==null){
			mAdapter = new AlarmTreeListAdapter(AlarmTreeListActivity.this, mAlarmList);
			mPullRefreshListView.setAdapter(mAdapter);
			mPullRefreshListView.requestLayout();
			mAdapter.setOnAdapterListener(onAdapterClickedListener);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
		boolean isEmpty= mAlarmList.size()==0;
		alarmTopBar.showEmptyContent(isEmpty);
	}
	
	private void completeDelete(){
		// This relies on mAdapter existing. Deletes start from its long-click callback, which is
		// attached only once refreshAlarmInfoComplete has built it.
		mAdapter.notifyDataSetChanged();
		boolean isEmpty= mAlarmList.size()==0;
		alarmTopBar.showEmptyContent(isEmpty);
	}
	
	private AlarmTreeListAdapter.OnAdapterListener onAdapterClickedListener = new AlarmTreeListAdapter.OnAdapterListener(){
		
		@Override
		public void onAlarmInfoLongClicked(int position) {
			doDelete(position);
		}
		
		@Override
		public void onAlarmInfoClicked(int position) {
			doEdit(position);
		}
	};
	
	private void doAdd(){
		doStartActivityForResult(AlarmTreeListActivity.this, AlarmEditActivity.class, REQUEST_ADD);
	}
	
	private void doEdit(int position){
		// The chosen row index is stored on the app object before AlarmEditActivity starts.
		eaApp.setCurAlarmSelectedIndex(position);
		doStartActivityForResult(AlarmTreeListActivity.this, AlarmEditActivity.class, REQUEST_MODIFY);
	}
	
	private void doDelete(final int position){
		// Nothing is deleted until the positive button is pressed. The negative button only closes
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setPositiveButton(R.string.devicelist_dialog_sure,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDelete(position);
			}
		})
		.setNegativeButton(R.string.devicelist_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setMessage(R.string.devicelist_dialog_delete)
				.setTitle(R.string.devicelist_dialog_point)
				.create();
		dialog.show();
	}
	
	private void startDelete(int position){
		List<AbstractTimeInfo> deletelist = new ArrayList<AbstractTimeInfo>();
		// The task gets a one-item list naming what to delete plus the whole mAlarmList, with the
		// session id and device MAC as arguments. Handler code 274 or 275 then redraws the list.
		deletelist.add(mAlarmList.get(position));
		DeleteAlarmInfoAsyncTask task = new DeleteAlarmInfoAsyncTask(this,m_handler,deletelist,mAlarmList);
		task.execute(curUser.getSessionId(),curDevice.getDeviceMac());
	}
	
}
