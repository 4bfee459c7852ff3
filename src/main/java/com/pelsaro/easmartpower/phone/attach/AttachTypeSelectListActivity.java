/*
 * Lists distinct brand or model names for a remote type from the local brand library and returns
 * the tapped one as SHARETEXT with RESULT_OK. A String REQUEST extra means model mode, with
 * REQUEST_OTHER as the brand; otherwise the type code comes from SHARETEXT. refreshList queries
 * the library. If it finds nothing the first time, it starts a download, and the handler's 385
 * message calls refreshList again; since isLoaded is set by then, an empty result shows the hint
 * instead of loading again. Other messages close the progress dialog and update the hint.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerBrandInfo;
import com.velneria.vo.base.AbstractVO;
import com.pelsaro.asynctask.attach.RefreshAttachBrandInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌/型号选择: the brands of a remote type (extra "SHARETEXT" the type code, "REQUEST" the request
 * code), or the models of a brand (extra "REQUEST" the type code, "REQUEST_OTHER" the brand), as
 * the local brand library holds them; a library without them is loaded first from the server
 * (getControlCode). The chosen text goes back as "SHARETEXT".
 */
public class AttachTypeSelectListActivity extends BaseActivity {

	/**
	 * The remote type code, used for both the library query and the download.
	 */
	private String mCode;
	/** the brand whose models are listed, null for the brand list */
	private String mBrand;
	/**
	 * Set before the first download starts, so an empty library is fetched at most once for each
	 * screen.
	 */
	private boolean isLoaded;
	private List<String> mData = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private TextView mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_type_select_list);
		// get() is used instead of a typed getter because REQUEST's type picks the mode: a String
		// is a type code, and anything else, such as an int request code or nothing, means brand
		// mode.
		Object request = getIntent().getExtras() == null ? null : getIntent().getExtras().get("REQUEST");
		if (request instanceof String) {
			mCode = (String) request;
			// Stays null when REQUEST_OTHER is missing, and then the screen behaves as the brand
			// list.
			mBrand = getIntent().getStringExtra("REQUEST_OTHER");
		} else {
			mCode = getIntent().getStringExtra("SHARETEXT");
		}
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(mBrand == null ? R.string.ir_select_brand : R.string.ir_select_model);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		mEmptyView = (TextView) findViewById(R.id.ir_select_empty);
		ListView listView = (ListView) findViewById(R.id.ir_select_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The adapter shows mData directly, so the tapped position indexes the text that
				// is returned.
				intent.putExtra("SHARETEXT", mData.get(position));
				setResult(Activity.RESULT_OK, intent);
				doFinish();
			}
		});
		refreshList();
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 385:
					disProgressDialogWithoutToast("");
					refreshList();
					break;
				case 321:
					showLogout(data.getString("msg"));
					break;
				default:
					// 393 request failed, 34 no network
					dismissProgressDialog(data.getString("msg"));
					// Even after a failure, rows already shown keep the empty hint hidden.
					mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
					break;
				}
			}
		};
	}

	/** shows the brands (or models) of the local library; an empty one is loaded from the server once */
	private void refreshList() {
		List<AbstractVO> brandInfos = new ArrayList<AbstractVO>();
		// Fills brandInfos; the returned cursor is only closed, never read, and may be null.
		Cursor cursor = new AttachRemoteController(this).queryBrandInfoByKey(brandInfos, mCode, mBrand);
		if (cursor != null) {
			cursor.close();
		}
		mData.clear();
		for (AbstractVO vo : brandInfos) {
			AttachControllerBrandInfo brandInfo = (AttachControllerBrandInfo) vo;
			// Brand mode takes getSecondClazz and model mode getThridClazz; duplicates are
			// dropped, so a brand with ten models appears once in the brand list.
			String text = mBrand == null ? brandInfo.getSecondClazz() : brandInfo.getThridClazz();
			if (!mData.contains(text)) {
				mData.add(text);
			}
		}
		mAdapter.notifyDataSetChanged();
		// When the list is empty and nothing was loaded yet, a progress dialog shows and the
		// download starts; the hint waits until the 385 message runs this again.
		if (mData.isEmpty() && !isLoaded) {
			isLoaded = true;
			Bundle data = new Bundle();
			showProgressDialog(data);
			RefreshAttachBrandInfoAsyncTask task = new RefreshAttachBrandInfoAsyncTask(this, m_handler);
			// The task's arguments are the type code and the session id.
			task.execute(mCode, curUser.getSessionId());
		} else {
			mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onLeftImgBtnClicked() {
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
