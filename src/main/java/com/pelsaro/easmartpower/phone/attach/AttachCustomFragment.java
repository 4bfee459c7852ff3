/*
 * Drives the custom-button remote screen of an attached controller. Fixed keys from key2ValuesMap
 * are shown by mCentenHolder, user-made buttons from mCurKey2Values by mAddHolder, and one
 * EAStudyPopWindow serves the check, loading, input and edit-menu views. A tap either sends an
 * operate command or, while isStudying is set, starts a study task. Adding, editing, renaming and
 * deleting go through async tasks or AttachCustomAddButtonActivity, and their results come back as
 * message codes on m_handler, whose switch calls the matching refresh method or studyComplete. The
 * selected custom button is held in mKey2Value and mId, which later completions and popup
 * callbacks read, so both must be set before those calls.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.pelsaro.asynctask.attach.AddButtonAsyncTask;
import com.pelsaro.asynctask.attach.DeleteKeyInfoAsyncTask;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.asynctask.attach.UpdateKeyInfoAsyncTask;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.component.attach.AttachControllerCheckViewHolder;
import com.pelsaro.component.attach.AttachControllerCustomCenterViewHolder;
import com.pelsaro.component.attach.AttachControllerInputViewHolder;
import com.pelsaro.component.attach.custom.AttachCustomAddViewHolder;
import com.pelsaro.component.attach.custom.AttachCustomButtonViewHolder;
import com.pelsaro.component.attach.custom.AttachCustomEditMenuViewHolder;
import com.pelsaro.component.popwindow.EAStudyPopWindow;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnControllerKeyClickedListener;

import java.lang.ref.WeakReference;

public class AttachCustomFragment extends BaseControllerFragment {

	protected AttachControllerCustomCenterViewHolder mCentenHolder;
	protected AttachCustomAddViewHolder mAddHolder;
	/**
	 * Identifier of the selected custom button; refreshSingleUI, reloadSingleUI and removeButton
	 * find its view by it.
	 */
	private String mId;

	protected boolean mIsSelfButton;
	protected boolean mIsGroup;
	/**
	 * Position of the last pressed fixed key; studyComplete revalidates the button at this
	 * position.
	 */
	protected int mKeyPosition;
	/**
	 * Value object of the selected custom button, set on tap or long press and read by group
	 * study, edit, delete and the study toast check.
	 */
	private AttachControllerKey2ValueVO mKey2Value;

	protected OnControllerKeyClickedListener keyClickedListener = new OnControllerKeyClickedListener() {

		@Override
		public void onKeyClicked(View view, int position) {
			// Stored before dispatch so that a later study result updates this key.
			mKeyPosition = position;

			onDefaultKeyDown(position, false);
		}

		@Override
		public void onKeyLongClicked(View view, int position) {
			mKeyPosition = position;
			onDefaultKeyDown(position, true);
		}

		@Override
		public void onKeyCanceled(View view, int position) {
			// opTask is null when no operate task was started, and then cancelling does nothing.
			if (opTask != null) {
				opTask.cancelMe();
			}
		}
	};

	protected AttachControllerInputViewHolder.OnInputButtonClickedListener inputButtonClickListener = new AttachControllerInputViewHolder.OnInputButtonClickedListener() {

		@Override
		public void onConfirm(int position, String name) {
			// The popup is closed first, then the new name is saved through an update task for the
			// fixed key at position.
			dismissWindow();
			upDateKey(position, name);
		}
	};

	protected AttachControllerCheckViewHolder.OnButtonClickedListener buttonClickListener = new AttachControllerCheckViewHolder.OnButtonClickedListener() {

		@Override
		public void onSingleStudy(int position) {
			mIsGroup = false;
			onCustomKeyDown(mKey2Value, false);
		}

		@Override
		public void onGroupStudy(int position) {
			mIsGroup = true;
			// The selected button is handed to the app object before the group screen opens with
			// request code 8; a RESULT_OK from it reaches onActivityResult as a successful study.
			eaApp.setCurKey2ValueInfo(mKey2Value);
			mActivity.get().doStartActivityForResult(mActivity.get(),
					AttachControllerGroupActivity.class, 8);
		}

		@Override
		public void onCancelStudy(int position) {
			mIsSelfButton = false;
			cancelStudy();
		}

	};

	private AttachCustomAddViewHolder.OnCustomAddButtonClickedListener onAddBtnClickedListener = new AttachCustomAddViewHolder.OnCustomAddButtonClickedListener() {

		@Override
		public void onAdd() {
			// Adding is ignored while isMding is set.
			if (!isMding) {
				addButtonStart();
			}
		}
	};

	private AttachCustomButtonViewHolder.OnCustomButtonClickedListener onCustomButtonClickedListener = new AttachCustomButtonViewHolder.OnCustomButtonClickedListener() {

		@Override
		public void onButtonLongClicked(
				AttachControllerKey2ValueVO key2Value,
				String Id) {
			// A long press does nothing during study; otherwise it selects this button and opens
			// its edit menu.
			if (!isStudying) {
				mIsSelfButton = true;
				mId = Id;
				mKey2Value = key2Value;
				showEditMenuWindow(true);
				showWindow();
			}

		}

		@Override
		public void onButtonClicked(AttachControllerKey2ValueVO key2Value, String id) {
			mIsSelfButton = true;
			mId = id;
			mKey2Value = key2Value;
			// In study mode a set isInit makes the tap study the button at once without the check
			// popup; otherwise the popup lets the user pick single, group or cancelled study.
			if (isStudying) {
				if (isInit) {
					mIsGroup = false;
					onCustomKeyDown(mKey2Value, false);
				} else {
					showCheckWindow(0);
					showWindow();
				}
			} else {
				// Outside study mode a button with a null or empty value has nothing to send, so
				// the tap does nothing.
				if (!TextUtils.isEmpty(mKey2Value.getValue())) {
					onCustomKeyDown(key2Value, false);
				}
			}
		}
	};

	private AttachCustomEditMenuViewHolder.OnCustomEditMenuClickedListener onEditMenuClickedListener = new AttachCustomEditMenuViewHolder.OnCustomEditMenuClickedListener() {

		@Override
		public void onEdit() {
			dismissWindow();
			editButtonStart();
		}

		@Override
		public void onDelete() {
			Log.v("BaseControllerFragment", "doDelete");
			dismissWindow();
			doDeleteButton();
		}

	};

	@Override
	protected void initMessageHandler() {

		// The handler is an inner-class instance of the owning activity, so the activity must be
		// attached when this runs.
		m_handler = mActivity.get().new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					int what = msg.what;
					Bundle data = msg.getData();
					String message;
					// Study success goes to studyComplete(true), and study failure shows the
					// message and then calls studyComplete(false); the add, edit and delete codes
					// refresh the custom buttons.
					switch (what) {
					case 389:
						refreshButtonStateByAdd();
						break;
					case 403:
						updateButtonName();
						break;
					case 401:
						studyComplete(true);
						break;
					case 402:
						message = data.getString("msg");
						mActivity.get().showToastMessage(message, Toast.LENGTH_LONG);
						studyComplete(false);
						break;
					case 321:
						message = data.getString("msg");
						mActivity.get().showLogout(message);
						break;
					case 339:
						message = data.getString("msg");
						mActivity.get().dismissProgressDialog(message);
						break;
					case 338:
						message = data.getString("msg");
						mActivity.get().disProgressDialogWithoutToast("");
						break;
					case 392:
						refreshButtonStateByEdit();
						break;
					case 391:
						doDeleteButtonComplete();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	@Override
	public void onStateChanged(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("BaseControllerFragment", "onCreate");
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("BaseControllerFragment", "onCreateView");
		View customView = inflater.inflate(
				R.layout.attach_controller_custom_main_cp, container, false);
		mContentView = new WeakReference<View>(customView);
		initView(customView);

		return customView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The request code is not checked, so a RESULT_OK from the group, add or edit screen
			// is handled as a successful study.
			this.studyComplete(true);
		}
	}

	@Override
	protected void initView(View customView) {
		super.initView(customView);
		mCentenHolder = new AttachControllerCustomCenterViewHolder(customView);
		ViewGroup contentView = (ViewGroup) customView
				.findViewById(R.id.attach_controller_custom_fragmentContent);
		mAddHolder = new AttachCustomAddViewHolder(contentView, isMding);

		// initButtons returns how many custom buttons it created, and that count decides below
		// whether the guide is shown.
		mCentenHolder.mappingKeyAndValue(key2ValuesMap);
		mCentenHolder.setKeyClickedListener(keyClickedListener);
		mAddHolder.setOnCustomAddButtonClickedListener(onAddBtnClickedListener);
		int customSize = mAddHolder.initButtons(mCurKey2Values,
				onCustomButtonClickedListener);
		// All four popup callbacks are registered here because every popup view this fragment
		// shows reports back through them.
		popWindow = new EAStudyPopWindow(customView.getContext());
		popWindow.setOnCheckViewButtonClickedListener(buttonClickListener);
		popWindow.setOnInputButtonClickedListener(inputButtonClickListener);
		popWindow.setOnCustomEditMenuClickedListener(onEditMenuClickedListener);
		popWindow.setOnStudyPopWindowListener(onStudyPopWindowListener);

		// first visit with no custom buttons: show the study guide
		if (mPosition == eaApp.getCurControllerSelectedIndex()
				&& customSize == 0
				&& !AttachManager
						.isContainsController(mCurSettingInfo.getCode(), eaApp
								.getControllers())) {
			// onAction writes false under this same "guide_custom" key when the guide completes or
			// is left another way.
			if (isInit("guide_custom")) {
				mActivity.get().doStartActivityForReq(
						mActivity.get(),
						AttachGuideStudyActivity.class,
						0,
						"customOne",
						0);
			}
		}
	}

	protected void onDefaultKeyDown(int position, boolean isLongClick) {
		AttachControllerKey2ValueVO curKey2Value = key2ValuesMap.get(position);
		// In study mode the popup shows a loading view while the study task runs; otherwise an
		// operate command is sent with the long-click flag.
		if (isStudying) {
			showWindow();
			showLoadingWindow();
			sendStudyCommond(curKey2Value);
		} else {
			sendOperateCommond(curKey2Value, isLongClick);
		}
	}

	protected void onCustomKeyDown(AttachControllerKey2ValueVO key2Value,
			boolean isLongClick) {

		if (isStudying) {
			// A set isInit skips the popups; resetting it here means only the first study after
			// "studyloading" runs without them.
			if (!isInit) {
				showWindow();
				showLoadingWindow();
			}
			isInit = false;
			sendStudyCommond(key2Value);
		} else {
			sendOperateCommond(key2Value, isLongClick);
		}
	}

	protected void sendStudyCommond(AttachControllerKey2ValueVO key2Value) {
		// Kept in studyTask; its outcome arrives on m_handler, whose study branches call
		// studyComplete.
		studyTask = new StudyControllerAsyncTask(getActivity(), m_handler,
				eaApp.getCurDeviceInfo(), key2Value, mCurSettingInfo);
		studyTask.execute();
	}

	@Override
	public void studyComplete(boolean isSucc) {
		if (isSucc) {
			// The success toast appears when no custom button was selected yet, or when the
			// selected custom button has a value.
			if (mKey2Value == null || !TextUtils.isEmpty(mKey2Value.getValue())) {
				mActivity.get().showToastMessage(getString(R.string.m_attach_air_fragment_study_success),
						Toast.LENGTH_LONG);
			}
			// Both holders are refreshed: the fixed key at mKeyPosition and the custom button
			// identified by mId.
			mCentenHolder.validSingleButtonState(key2ValuesMap, mKeyPosition);
			mAddHolder.refreshSingleUI(getCurrentState(), mId);
			if (onStudyCompleteListener != null) {
				onStudyCompleteListener.onSucc();
			}
		} else {
			if (onStudyCompleteListener != null) {
				onStudyCompleteListener.onFail();
			}
		}
		// The popup closes on success and on failure alike.
		popWindow.dismiss();
	}

	public void addButtonComplete(int position, String buttonName) {

	}

	public void refreshButtonStateByAdd() {
		// The last entry of mCurKey2Values is taken as the new button; on an empty list the index
		// would be -1.
		AttachControllerKey2ValueVO key2Value = mCurKey2Values
				.get(mCurKey2Values.size() - 1);
		mAddHolder.addButton(key2Value, onCustomButtonClickedListener);
	}

	public void refreshButtonStateByEdit() {

		mAddHolder.reloadSingleUI(getCurrentState(), mId);
	}

	protected void updateButtonName() {
	}

	@Override
	public void convertStudyState(boolean isStudying) {
		super.convertStudyState(isStudying);
		// The state is read after super.convertStudyState has run, and the same value is pushed to
		// both holders.
		int state = getCurrentState();
		mCentenHolder.setState(key2ValuesMap, state);
		mAddHolder.refreshUI(state);
	}

	public void showWindow() {
		// Anchored to the root view held weakly in mContentView, which onCreateView sets, so the
		// view must still exist.
		popWindow.showAtLocation(mContentView.get(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void dismissWindow() {
		popWindow.dismiss();
	}

	public void showCheckWindow(int flag) {
		popWindow.showCheckView(flag);
	}

	public void showLoadingWindow() {
		popWindow.showLoadingView();
	}

	public void showEditWindow(int position) {
		// mKey2Value must be set, because its name prefills the input.
		popWindow.showInputView(position, mKey2Value.getName());
	}

	public void showEditMenuWindow(boolean isLast) {
		popWindow.showCustomButtonEditMenu(isLast);
	}

	protected void upDateKey(int position, String buttonName) {
		// position indexes key2ValuesMap, so this renames fixed keys; the new name goes in as the
		// execute argument.
		AttachControllerKey2ValueVO key2Value = key2ValuesMap.get(position);
		UpdateKeyInfoAsyncTask updateTask = new UpdateKeyInfoAsyncTask(
				mActivity.get(), m_handler, key2Value, null, mCurSettingInfo);

		updateTask.execute(buttonName);
	}

	protected void addButtonStart() {
		// Request code 1 marks an add; the edit path opens the same activity with 2.
		mActivity.get().doStartActivityForResult(mActivity.get(),
				AttachCustomAddButtonActivity.class,
				1);
	}

	@Override
	public void addButtonComplete(Intent data) {
		// The second guide step is considered only for controllers not already in the app's
		// controller list, and it starts only when the loop sets no isContain.
		if (!AttachManager.isContainsController(mCurSettingInfo.getCode(), eaApp.getControllers())) {
			boolean isContain = false;
			int index = 0;
			for (AttachControllerKey2ValueVO key2Value : mCurSettingInfo.getKey2Values()) {
				if (key2Value.getKey().contains("custom")) {
					index++;
					if (key2Value.getValue() != null || index >= 1) {
						isContain = true;
						break;
					}
				}
			}
			if (!isContain) {
				mActivity.get().doStartActivityForReq(mActivity.get(),
						AttachGuideStudyActivity.class,
						0, "customTwo", 0);
			}
		}

		// A missing "add_flag" defaults to 1; the name and the "add" marker are the task's execute
		// arguments.
		int flag = data.getIntExtra("add_flag", 1);
		String buttonName = data.getStringExtra("add_name");
		AddButtonAsyncTask task = new AddButtonAsyncTask(mActivity.get(),
				m_handler, mCurKey2Values, key2ValuesMap, flag, mKey2Value,
				mCurSettingInfo);
		task.execute(buttonName, "add");
	}

	protected void editButtonStart() {
		mActivity.get().doStartActivityForResult(mActivity.get(),
				AttachCustomAddButtonActivity.class,
				2);
	}

	@Override
	public void editButtonComplete(Intent intent) {
		// Same as the add path but with the "edit" marker; the task receives mKey2Value, the
		// button chosen in the edit menu.
		int flag = intent.getIntExtra("add_flag", 1);
		String buttonName = intent.getStringExtra("add_name");
		AddButtonAsyncTask task = new AddButtonAsyncTask(mActivity.get(),
				m_handler, mCurKey2Values, key2ValuesMap, flag, mKey2Value,
				mCurSettingInfo);
		task.execute(buttonName, "edit");
	}

	public void doDeleteButton() {
		DeleteKeyInfoAsyncTask task = new DeleteKeyInfoAsyncTask(
				mActivity.get(), m_handler, mKey2Value, mCurSettingInfo);
		task.execute();
	}

	public void doDeleteButtonComplete() {
		// mKey2Value and mId must still name the deleted button when this runs, since both
		// removals use them.
		mCurKey2Values.remove(mKey2Value);
		mAddHolder.removeButton(mId);
	}

	@Override
	public void onAction(String actionName, String id) {
		// isInit is set before the simulated click on the button found by tag, so the click
		// handling skips the check and loading popups.
		if ("studyloading".equals(actionName)) {
			isInit = true;
			View v = mAddHolder.getButtonByTag(id);
			v.performClick();
		} else if ("start".equals(actionName)) {
			changedStudyState(12290);
		} else if ("complete".equals(actionName)) {
			// Completing the guide also writes false under "guide_custom".
			changedStudyState(12289);
			saveInitInfo("guide_custom", false);
		} else if ("custom_add".equals(actionName)) {
			// Opens the add screen with request code 1, as addButtonStart does, plus an extra
			// argument of 0.
			mActivity.get().doStartActivityForResult(mActivity.get(),
					AttachCustomAddButtonActivity.class,
					1, 0);
		} else {
			// Any other action also writes false under "guide_custom", as "complete" does.
			saveInitInfo("guide_custom", false);
		}

	}

}
