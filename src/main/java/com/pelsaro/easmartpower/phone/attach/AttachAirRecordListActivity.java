/*
 * Lists the air-conditioner key records of a controller whose settings arrive as the serializable
 * "settingInfo" intent extra. The screen creates an empty list and hands it, with the settings'
 * key list and the handler, to a background task. When the handler receives message 385, the list
 * view is bound to that same list.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.adapter.attach.AttachAirRecordListAdapter;
import com.pelsaro.asynctask.attach.RefreshAttachAirKeyInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

public class AttachAirRecordListActivity extends BaseActivity {

	private List<AttachControllerAirKey2ValueVO> mData;
	private ListView mListView;
	private AttachAirRecordListAdapter mAdapter;
	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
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
			// The back button closes the screen and passes a fixed code to setAnim.
			setAnim(8194);
		}
	};
	protected void sendOperateCommond(AttachControllerKey2ValueVO key2Value, boolean isLongClicked){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_controller_air_record_main);
		initView();
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.attach_control_air_record_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		mListView = (ListView) findViewById(R.id.attach_control_list);
		mListView.setOnItemClickListener(onItemClickListener);
		refreshRecordListStart();
	}

	/**
	 * A new empty list is created on each call; the adapter built later wraps this same instance.
	 */
	private void refreshRecordListStart() {
		mData = new ArrayList<AttachControllerAirKey2ValueVO>();
		AttachControllerSettingVO settingInfo = 
				(AttachControllerSettingVO) getIntent().getExtras().getSerializable("settingInfo");
		RefreshAttachAirKeyInfoAsyncTask task = new RefreshAttachAirKeyInfoAsyncTask(
				this, m_handler, null, settingInfo.getKey2Values(), mData);
		task.execute();
	}

	private void refreshRecordListComplete() {
		// The first completion builds and attaches the adapter. Later completions only notify it,
		// because it already holds the same mData list.
		if(mAdapter == null){
			mAdapter = new AttachAirRecordListAdapter(this, mData);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				final int what = msg.what;
				msg.getData();
				switch (what) {
				// 385 signals that the record list is ready to be shown.
				case 385:
					refreshRecordListComplete();
					break;
				default:
					break;
				}
			}
		};
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AttachControllerAirKey2ValueVO key2Value = mData.get(position);
		}
	};
}
