/*
 * Drives learning the air-conditioner keys of the current controller one at a time, stepping
 * through its key list in order and showing progress as learned/total. On creation it reads the
 * controller's key list, counts the keys that already have a value as learned, and lists their
 * display strings in the record list. Pressing the study button runs a background study task for
 * the current key. The handler's success and failure messages then call studyComplete, which
 * either records the key and moves on or just restores the buttons. Tapping a record's edit action
 * re-studies that stored key behind a progress dialog.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.adapter.attach.AttachAirImportRecordAdapter;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachAirImportActivity extends BaseActivity{

	private View mDisplayView;
	private TextView windTv;
	private TextView modelTv;
	private TextView temperatureTv;
	private TextView wSpeedTv;
	private TextView defaultTv;
	private TextView statusTv;
	private Button cancelBtn;
	private Button saveBtn;
	private Button studyBtn;
	private ProgressBar proBar;
	/**
	 * Only the study button does anything; the save and cancel buttons share this listener but
	 * fall through to the default case.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.attach_imp_study:
					//开始学习
					studyStart(mCurKey2Value);
					break;
				default:
					break;
			}
			
		}
	};
	private static final String STATUS = "状态：";
	private ListView mRecordList;
	/**
	 * mCurCompleteKeySize doubles as the index of the next key to study in this list.
	 */
	private List<AttachControllerKey2ValueVO> mKey2Values;
	protected AttachControllerKey2ValueVO mCurKey2Value;
	private AttachControllerSettingVO mSettingInfo;
	private AttachAirImportRecordAdapter mAdapter;
	/**
	 * Kept so studyComplete can ask whether the finished run was an edit, so studyStart must have
	 * run before either handler case arrives.
	 */
	private StudyControllerAsyncTask studyTask;
	protected int keySize;
	protected int mCurCompleteKeySize;
	private List<String> mData;
	/**
	 * Maps a record's display string to the number stored for it when it was added, which onEdit
	 * uses as an index into mKey2Values.
	 */
	private Map<String, Integer> mKey2DataPosition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_controller_air_import_main);
		initView();
	}
	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				final int what = msg.what;
				switch (what) {
				// 401 and 402 are the study outcomes; both end in studyComplete, which decides
				// whether to advance.
				case 401:
					studyComplete(true);
					showToastMessage(getString(R.string.m_attach_air_fragment_study_success), Toast.LENGTH_SHORT);
					break;
				case 402:
					studyComplete(false);
					showToastMessage(getString(R.string.m_attach_air_fragment_study_fail), Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(this.getString(R.string.m_attach_air_fragment_study));
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topClickListener);
		studyBtn = (Button) findViewById(R.id.attach_imp_study);
		saveBtn = (Button) findViewById(R.id.attach_imp_confirm);
		cancelBtn = (Button) findViewById(R.id.attach_imp_cancel);
		proBar = (ProgressBar) findViewById(R.id.attach_imp_progressBar);
		windTv = (TextView) findViewById(R.id.attach_imp_wind);
		modelTv = (TextView) findViewById(R.id.attach_imp_model);
		temperatureTv = (TextView) findViewById(R.id.attach_imp_temperature);
		wSpeedTv = (TextView) findViewById(R.id.attach_imp_wspeed);
		statusTv = (TextView) findViewById(R.id.attach_imp_status);
		mDisplayView = findViewById(R.id.displayContent);
		defaultTv = (TextView) findViewById(R.id.attach_imp_default);
		mRecordList = (ListView) findViewById(R.id.attach_imp_recordList);
		
		studyBtn.setOnClickListener(onClickListener);
		saveBtn.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		
		mSettingInfo = eaApp.getCurControllerInfo();
		keySize = mSettingInfo.getKey2Values().size();
		mKey2Values = mSettingInfo.getKey2Values();
		mKey2DataPosition = new HashMap<String, Integer>();
		// Order matters: the learned count and mData must exist before the adapter wraps mData and
		// before getNextKey picks the key at that count.
		initCompleteKeySize();
		initAdapter();
		getNextKey(true);
	}

	/**
	 * 
	 * @method 开始学习
	 * @return void
	 * @param key2Value 
	 */
	protected void studyStart(AttachControllerKey2ValueVO key2Value){
		showStartStudyState();
		// m_handler is handed to the task, and its 401/402 cases are what bring the result back
		// here.
		studyTask = new StudyControllerAsyncTask(this, m_handler, eaApp.getCurDeviceInfo(), key2Value, mSettingInfo);
		studyTask.execute();
	}

	/**
	 * 
	 * @return void
	 * @param isSucc
	 *            是否成功
	 */
	protected void studyComplete(boolean isSucc) {
		// The study button and progress bar are reset on every outcome, success included, so the
		// next key can be studied.
		showStudyFailState();
		boolean isEdit = studyTask.isEdit();
		// An edit re-studies a key already in the list, so only a first-time success adds a record
		// and advances the count.
		if(isSucc && !isEdit){
			String key = AttachManager.getAirKeyDisplayInfoStr(mKey2Values.get(mCurCompleteKeySize).getKey());
			// Inserting at index 0 keeps the newest record at the top of the list.
			mData.add(0, key);
			// The current count is stored before the increment, so it is the index of the key just
			// learned.
			mKey2DataPosition.put(key, mCurCompleteKeySize);
			mAdapter.notifyDataSetChanged();
			mCurCompleteKeySize ++;
			refreshStatus();
			getNextKey(false);
		}else{
			// Covers failures and edits; it closes the dialog that onEdit opens, without a toast.
			disProgressDialogWithoutToast("");
		}
	}

	/**
	 * isInit separates start-up from a study just finishing. With 5 keys and 2 learned, key index
	 * 2 becomes current. If all are already learned at start-up, only the study button is hidden.
	 * If the last key has just been learned, a toast is shown and the screen closes.
	 */
	protected void getNextKey(boolean isInit) {
		if (mCurCompleteKeySize < keySize) {
			mCurKey2Value = mKey2Values.get(mCurCompleteKeySize);
			refreshKeyDisplayInfo();
		} else if (isInit) {
			hideStudyButton();
		} else {
			showToastMessage(getString(R.string.m_attach_air_fragment_study_complete), Toast.LENGTH_SHORT);
			doFinish();
		}
	}

	/**
	 * Counts every key whose value is non-empty as learned, adding its display string to the front
	 * of mData in list order.
	 */
	protected void initCompleteKeySize() {
		mData = new ArrayList<String>();
		for(AttachControllerKey2ValueVO key2Value: mKey2Values){
			if(!TextUtils.isEmpty(key2Value.getValue())){
				String key = AttachManager.getAirKeyDisplayInfoStr(key2Value.getKey());
				mData.add(0, key);
				mKey2DataPosition.put(key, mCurCompleteKeySize);
				mCurCompleteKeySize ++;
			}
		}
	}

	private void initAdapter() {
		mAdapter = new AttachAirImportRecordAdapter(this, mData);
		mRecordList.setAdapter(mAdapter);
		mAdapter.setOnItemClickedListener(onItemClickedListener);
	}

	private void refreshKeyDisplayInfo() {
		if(mCurKey2Value == null)return;
		String key = mCurKey2Value.getKey();
		List<String> displayInfos = AttachManager.getAirKeyDisplayInfo(key);
		// One display string means a plain single-function key; otherwise the four-field mode,
		// wind, temperature and speed view is used.
		if(displayInfos.size() == 1){
			showSingleButtonInfo(displayInfos.get(0));
		}else{
			showModelButtonInfo(displayInfos);
		}
		refreshStatus();
	}

	private void showStartStudyState(){
		studyBtn.setVisibility(View.GONE);
		proBar.setVisibility(View.VISIBLE);
	}

	private void hideStudyButton() {
		studyBtn.setVisibility(View.GONE);
	}

	private void showStudySuccState(){
		proBar.setVisibility(View.GONE);
		saveBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
	}
	private void showStudyFailState(){
		studyBtn.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.GONE);
	}
	private void refreshStatus(){
		// Produces text such as "3/8" for 3 of 8 keys learned.
		String text = new StringBuilder().append(mCurCompleteKeySize).append("/").append(keySize).toString();
		statusTv.setText(text);
	}
	private void showSingleButtonInfo(String info){
		mDisplayView.setVisibility(View.GONE);
		defaultTv.setVisibility(View.VISIBLE);
		defaultTv.setText(info);
	}
	/**
	 * Reads indexes 0 to 3, so the list passed in needs at least four entries.
	 */
	private void showModelButtonInfo(List<String> infos){
		mDisplayView.setVisibility(View.VISIBLE);
		defaultTv.setVisibility(View.GONE);
		windTv.setText(infos.get(0));
		modelTv.setText(infos.get(1));
		temperatureTv.setText(infos.get(2));
		wSpeedTv.setText(infos.get(3));
	}
	private TopBarViewHolder.OnTopButtonClickedListener topClickListener = new TopBarViewHolder.OnTopButtonClickedListener() {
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
	private AttachAirImportRecordAdapter.OnItemClickedListener onItemClickedListener = new AttachAirImportRecordAdapter.OnItemClickedListener() {
		@Override
		public void onEdit(String key) {
			Bundle data = new Bundle();
			data.putString("msg", "");
			showProgressDialog(data);
			// The position map turns the tapped display string back into its entry in mKey2Values.
			studyStart(mKey2Values.get(mKey2DataPosition.get(key)));
		}
	};
}
