/*
 * Lists the signed-in user's fast-call contacts of type 0. The user adds a contact from two text
 * fields or deletes one with a long press. Every change reloads the list by handing mFastCallList
 * and m_handler to an async task for the user name and type 0. The handler redraws the list on
 * message 788. The adapter reads the shared list directly, so positions in the list and in the
 * view always agree. Subclasses reuse the layout, the list and the refresh path.
 */
package com.pelsaro.easmartpower.mding.fastcall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.asynctask.mding.fastcall.MRefreshFastCallListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.mding.fastcall.MFastCallListItemViewHolder;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速拨号设置: the fast-call contacts of the user; a name and number are added with the add button,
 * a long press removes a contact. It returns no result.
 */
public class MFastCallActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * This list is shared with the refresh task and the adapter. Subclasses read it by position;
	 * MSuspendFastCallActivity dials from it.
	 */
	protected List<MFastDialMsgInfoVO> mFastCallList = new ArrayList<MFastDialMsgInfoVO>();
	protected BaseAdapter mAdapter;
	private EditText mNameEdit;
	private EditText mNumberEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mding_list_page);
		TopBarViewHolder topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.m_add_phone_fast_call);
		topBar.setOnTopButtonClickedListener(this);
		mNameEdit = (EditText) findViewById(R.id.mding_list_page_name);
		mNumberEdit = (EditText) findViewById(R.id.mding_list_page_number);
		findViewById(R.id.mding_list_page_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFastCall();
			}
		});
		ListView list = (ListView) findViewById(R.id.mding_list_page_list);
		list.setEmptyView(findViewById(R.id.mding_list_page_empty));
		mAdapter = new FastCallAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletes the row's object and reloads the list only when a row was actually
				// removed.
				if (new MConfigDataController(MFastCallActivity.this).deleteFastDialInfo(mFastCallList.get(position))) {
					refreshStart();
				}
				// Returning true consumes the long press, so no click event follows it.
				return true;
			}
		});
		refreshStart();
	}

	protected void refreshStart() {
		// The trailing 0 matches the type stored for new contacts in addFastCall.
		MRefreshFastCallListAsyncTask task = new MRefreshFastCallListAsyncTask(this, m_handler, mFastCallList, 0);
		// curUser comes from the base activity, and its user name is the query key.
		task.execute(curUser.getUserName());
	}

	private void addFastCall() {
		String number = mNumberEdit.getText().toString().trim();
		// A number is required after trimming, but the name may be blank.
		if (number.length() == 0) {
			showToastMessage(R.string.power_no_phone, 0);
			return;
		}
		MFastDialMsgInfoVO info = new MFastDialMsgInfoVO();
		info.setUserName(curUser.getUserName());
		info.setName(mNameEdit.getText().toString().trim());
		info.setNumber(number);
		info.setType(0);
		// The fields are cleared and the list reloaded only after a successful save, so a failed
		// save keeps the typed text for another try.
		if (new MAppDataController(this).insertOrUpdateFastCall(info)) {
			mNameEdit.setText("");
			mNumberEdit.setText("");
			refreshStart();
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler ignores every other message.
				if (msg.what == 788) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	protected class FastCallAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFastCallList.size();
		}

		@Override
		public MFastDialMsgInfoVO getItem(int position) {
			return mFastCallList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, and they change whenever the list reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and the row is rebound whether or not it was recycled.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mding_fastcall_item, parent, false);
			}
			// A new holder is made for every bind rather than kept in the view's tag.
			new MFastCallListItemViewHolder(convertView).refreshUI(mFastCallList.get(position));
			return convertView;
		}
	}

	@Override
	public void onLeftImgBtnClicked() {
		// The image and text back buttons both finish the screen the same way.
		doFinish();
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		doFinish();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
