/*
 * Lets the user pick, from a multi-choice list, the learned keys that the current key should send
 * in turn, then saves that group under a name. onCreate reads the current key and remote from the
 * application and starts a refresh task with mSettings and the current remote. The handler's 404
 * message then turns mSettings into the parallel lists mKeys and mNames behind the adapter. Save
 * collects the checked positions into a group and hands it, with the trimmed name, to an update
 * task; the 403 message returns RESULT_OK and closes. A guide shows on the first visit.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.attach.RefreshGroupSettingInfoAsyncTask;
import com.pelsaro.asynctask.attach.UpdateKeyInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.controller.attach.AttachImageController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合按键: makes the app's current key (set by the remote page) send a group of learned keys one
 * after another: the learned keys of the remotes of the same type (of all remotes for a custom
 * one). Saving stores the group as the key's value and returns RESULT_OK.
 */
public class AttachControllerGroupActivity extends BaseActivity implements AttachGuideController.OnGuideActionListener {

	/**
	 * The key being edited: its key and setting id keep it out of the list, and its name fills the
	 * name field.
	 */
	private AttachControllerKey2ValueVO mCurKey2Value;
	/**
	 * The current remote; its code picks the guide type, and it goes to both tasks.
	 */
	private AttachControllerSettingVO mSettingInfo;
	/**
	 * Handed to the refresh task and read back when message 404 arrives; each entry adds its
	 * key-value pairs to the list.
	 */
	private List<AttachControllerSettingVO> mSettings = new ArrayList<AttachControllerSettingVO>();
	/**
	 * Kept index for index with mNames, so a checked list position maps straight to the key at
	 * that index in save.
	 */
	private List<AttachControllerKey2ValueVO> mKeys = new ArrayList<AttachControllerKey2ValueVO>();
	/**
	 * The adapter's backing list, so clearing it, refilling it and notifying redraws the rows.
	 */
	private List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;
	private EditText mNameEdt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_controller_group);
		mCurKey2Value = eaApp.getCurKey2ValueInfo();
		mSettingInfo = eaApp.getCurControllerInfo();
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.ir_group_title);
		topBarHodler.setRightImgBtnVisibility(View.GONE);
		topBarHodler.setRightTextContent(R.string.ir_save);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		mNameEdt = (EditText) findViewById(R.id.ir_group_name);
		mNameEdt.setText(mCurKey2Value.getName());
		mListView = (ListView) findViewById(R.id.ir_group_list);
		// Multiple choice is what lets getCheckedItemPositions in save report every checked row
		// rather than one.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mNames);
		mListView.setAdapter(mAdapter);
		RefreshGroupSettingInfoAsyncTask task = new RefreshGroupSettingInfoAsyncTask(this, m_handler, mSettings,
				mSettingInfo);
		// Runs with the user name; nothing is listed until the handler gets 404, so the list
		// starts empty.
		task.execute(curUser.getUserName());
		PreferenceUtil preUtil = new PreferenceUtil(this);
		// The guide_group flag is set to false right after the guide starts, so the guide shows
		// only while that flag reads true.
		if (preUtil.getBooleanValue("guide_group")) {
			// A remote code of "99" gets the custom-group guide; any other code gets the common
			// one.
			doStartActivityForReq(this, AttachGuideGroupActivity.class, 0,
					"99".equals(mSettingInfo.getCode()) ? AttachGuideController.GUIDE_TYPE_CUSTOMGROUP
							: AttachGuideController.GUIDE_TYPE_COMMONGROUP, 0);
			preUtil.saveBooleanInfo("guide_group", false);
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 404:
					refreshKeysComplete();
					break;
				case 403:
					setResult(Activity.RESULT_OK);
					doFinish();
					break;
				default:
					break;
				}
			}
		};
	}

	/** lists the learned keys found, but the key being grouped */
	private void refreshKeysComplete() {
		// Both lists are cleared together, so repeated 404 messages add no duplicate rows and the
		// two lists stay aligned.
		mKeys.clear();
		mNames.clear();
		for (AttachControllerSettingVO settingInfo : mSettings) {
			for (AttachControllerKey2ValueVO key2Value : settingInfo.getKey2Values()) {
				// A key is skipped only when both its key and its setting id equal the current
				// one's, so the same key on another remote is still listed.
				if (key2Value.getKey().equals(mCurKey2Value.getKey())
						&& key2Value.getSettingId().equals(mCurKey2Value.getSettingId())) {
					continue;
				}
				String name = key2Value.getName();
				// An unnamed key falls back to the text loadTextByKeyInfo gives for its code and
				// key; if that is null too, the raw key is shown.
				if (TextUtils.isEmpty(name)) {
					name = AttachImageController.loadTextByKeyInfo(this, key2Value.getCode(), key2Value.getKey());
				}
				mKeys.add(key2Value);
				// Row text is the remote name, a colon and the key name: a key named Power on a
				// remote named TV shows "TV: Power".
				mNames.add(key2Value.getSettingName() + ": " + (name == null ? key2Value.getKey() : name));
			}
		}
		mAdapter.notifyDataSetChanged();
		// The empty hint shows only when no key other than the current one was found.
		findViewById(R.id.ir_group_empty).setVisibility(mKeys.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void save() {
		List<AttachControllerKey2ValueVO> group = new ArrayList<AttachControllerKey2ValueVO>();
		// Every index of mKeys is looked up; a position that was never checked reads false.
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < mKeys.size(); i++) {
			if (checked.get(i)) {
				group.add(mKeys.get(i));
			}
		}
		// An empty group is refused with a toast, and no task starts.
		if (group.isEmpty()) {
			showToastMessage(R.string.ir_group_choose, Toast.LENGTH_SHORT);
			return;
		}
		UpdateKeyInfoAsyncTask task = new UpdateKeyInfoAsyncTask(this, m_handler, mCurKey2Value, group, mSettingInfo);
		// The name is trimmed before it is sent, and no emptiness check is made on it here.
		task.execute(mNameEdt.getText().toString().trim());
	}

	@Override
	public void onAction(String action, String flag) {
	}

	/**
	 * Only the left image button, which closes without saving, and the right text button, which
	 * saves, do anything.
	 */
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
			save();
		}
	};
}
