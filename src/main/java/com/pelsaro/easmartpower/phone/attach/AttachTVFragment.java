/*
 * Runs one TV or set-top-box remote screen: three view holders (center, buttons, digital) are
 * filled from key2ValuesMap, and every key press goes through one listener. A press either sends
 * an operate command or, in study mode, starts learning through a shared popup window. Learning
 * results come back as m_handler messages or an activity result, and both end in studyComplete.
 * mKeyPosition, mIsSelfButton, mIsGroup and curKey2ValueVO are set by the click paths before the
 * async tasks finish, and studyComplete reads them afterwards. onCreate restores state and calls
 * initData before onCreateView calls initView, which reads mCurSettingInfo and key2ValuesMap.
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
import android.widget.ImageButton;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.attach.CombTVAndSTBAsycntask;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.asynctask.attach.UpdateKeyInfoAsyncTask;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.attach.AttachControllerCheckViewHolder;
import com.pelsaro.component.attach.AttachControllerDigitalViewHolder;
import com.pelsaro.component.attach.AttachControllerInputViewHolder;
import com.pelsaro.component.attach.tv.AttachControllerTVButtonsViewHolder;
import com.pelsaro.component.attach.tv.AttachControllerTVCenterViewHolder;
import com.pelsaro.component.popwindow.EAStudyPopWindow;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnControllerKeyClickedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttachTVFragment extends BaseControllerFragment {
	protected AttachControllerTVCenterViewHolder mCentenHolder;
	protected AttachControllerTVButtonsViewHolder mButtonsHolder;
	protected AttachControllerDigitalViewHolder mDigitalHolder;
	protected int mKeyPosition;
	protected boolean mIsGroup;
	protected boolean mIsSelfButton;
	
	/**
	 * Records the pressed position first, because studyComplete later refreshes and edits the key
	 * at mKeyPosition. In study mode a self button first gets the single/group/cancel check view;
	 * any other key goes straight to onCustomKeyDown as a short press.
	 */
	protected OnControllerKeyClickedListener keyClickedListener = new OnControllerKeyClickedListener() {
		@Override
		public void onKeyClicked(View v, int position) {
			mKeyPosition = position;			
			if (isStudying && mButtonsHolder.isOnSelfButtons(position)) {
				
				mIsSelfButton = true;
				
				// The check view is put into the popup before showWindow displays it, so the popup
				// opens with that content.
				showCheckWindow(position);
				
				showWindow();
				
			} else {
				
				mIsSelfButton = false;
				
				onCustomKeyDown(position, false);
			} 
		}
		@Override
		public void onKeyLongClicked(View v, int position) {
			// A long press never opens the check view, even in study mode, and it clears
			// mIsSelfButton so studyComplete will not offer renaming.
			mKeyPosition = position;
			mIsSelfButton = false;
			onCustomKeyDown(position, true);
		}
		@Override
		public void onKeyCanceled(View v, int position) {
			// Releasing or cancelling a press stops a running operate task; opTask is null when no
			// operation has started.
			if(opTask != null) {
				opTask.cancelMe();
			}
		}
		
	};
	
	protected AttachControllerInputViewHolder.OnInputButtonClickedListener inputButtonClickListener = 
			new AttachControllerInputViewHolder.OnInputButtonClickedListener() {
				@Override
				public void onConfirm(int keyposition, String newValue) {
					// The popup is closed before the rename runs; the update task gets m_handler,
					// whose case 403 refreshes button names.
					dismissWindow();
					upDateKey(keyposition, newValue);
				}
				
			};
	
	protected AttachControllerCheckViewHolder.OnButtonClickedListener buttonClickListener = 
			new AttachControllerCheckViewHolder.OnButtonClickedListener() {
				@Override
				public void onSingleStudy(int keyposition) {
					// With mIsGroup false, a successful study of a self button leads on to the
					// rename view.
					mIsGroup = false;
					onCustomKeyDown(keyposition, false);
				}
				@Override
				public void onGroupStudy(int keyposition) {
					mIsGroup = true;
					// Group study hands the chosen key to the app object and opens the group
					// activity with request code 7; a RESULT_OK from it reaches onActivityResult
					// and counts as success.
					curKey2ValueVO = key2ValuesMap.get(keyposition);
					eaApp.setCurKey2ValueInfo(curKey2ValueVO);
					mActivity.get().doStartActivityForResult(mActivity.get(), AttachControllerGroupActivity.class, 
							7);
				}
				@Override
				public void onCancelStudy(int keyposition) {
					mIsSelfButton = false;
					cancelStudy();
				}
			};
	/**
	 * Set only in initView for the fragment at the selected index; otherwise it stays null when
	 * passed to saveInitInfo.
	 */
	private String guideKey;
	
	@Override
	protected void initMessageHandler() {
		// Every branch runs inside a try with an empty catch, so any exception while handling a
		// message is dropped without notice.
		m_handler = mActivity.get().new MessageHandler() {
			
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				// Case 338 never reads the bundle, so it always passes this empty string.
				String msgString = "";
				switch (what) {
				// Study failure with a message: shows it as a toast, then runs the failure path of
				// studyComplete.
				case 402:
					try {
						msgString = data.getString("msg");
						mActivity.get().showToastMessage(msgString, 1);
						studyComplete(false);
						
					} catch (Exception e) {
						
					}
					break;
				case 403:
					try {
						updateButtonName();
					} catch (Exception e) {
						
					}
					break;
				case 401:
					try {
						studyComplete(true);
					} catch (Exception e) {
						
					}
					break;
				// Shows the logout prompt with the message text from the bundle.
				case 321:
					try {
						msgString = data.getString("msg");
						mActivity.get().showLogout(msgString);
					} catch (Exception e) {
						
					}
					break;
				case 338: // 隐藏进度条
	                try {
	                	mActivity.get().disProgressDialogWithoutToast(msgString);
	                } catch (Exception e) {
	                }
	            break;
	            case 339: // 隐藏进度条
	                try { 
	                	msgString = data.getString("msg");
	                	mActivity.get().dismissProgressDialog(msgString);
	                } catch (Exception e) {
	                }
	            break;
	            // Reached when the TV/set-top-box combination task reports back.
	            case 5:
	            	try {
	                	combTVSTBEnd();
	                } catch (Exception e) {
	                }
	            break;
				}
			}
		};
	}

	@Override
	public void onStateChanged(Message action) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("BaseControllerFragment", "onCreate");
		// On first creation savedInstanceState is null, so restoreState does nothing and initData
		// works from its own sources.
		restoreState(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("BaseControllerFragment", "onCreateView");
		View contentView = inflater.inflate(R.layout.attach_controller_tv_main_cp, container, false);
		// Only a weak reference to the root view is kept; showWindow reads the popup's anchor view
		// through it.
		mContentView = new WeakReference<View>(contentView);
		initView(contentView);
		
		return contentView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any request that returns RESULT_OK is treated as a
		// successful study.
		switch (resultCode) {
		case Activity.RESULT_OK:
			studyComplete(true);
			break;
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		storeState(outState);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Only the position and the setting object are saved; restoreState rebuilds the key map from
	 * the setting's key list.
	 */
	public void storeState(Bundle outState) {  
		outState.putInt("position_", mPosition);
		outState.putSerializable("setting_", mCurSettingInfo);
		
	}  
    public void restoreState(Bundle outState) {  
    	if(outState != null) {
    		mPosition = outState.getInt("position_");
    		mCurSettingInfo = (AttachControllerSettingVO) outState.getSerializable("setting_");
    		mCurKey2Values = mCurSettingInfo.getKey2Values();
    		initKey2ValuesMap(mCurKey2Values);
    	}
    } 
	
    /**
     * Sends the key at position 1 as a short press, and only when that key exists and has a
     * learned value; otherwise nothing is sent.
     */
    public void setPPlus() {
		AttachControllerKey2ValueVO plusKey = key2ValuesMap.get(1);
		if(plusKey != null && plusKey.getValue() != null) {
			sendOperateCommond(plusKey, false);
		}
	}
	
	public void setPMinus() {
		// Same as setPPlus, for the key at position 2.
		AttachControllerKey2ValueVO minusKey = key2ValuesMap.get(2);
		if(minusKey != null && minusKey.getValue() != null) {
			sendOperateCommond(minusKey, false);
		}
	}
	
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		mCentenHolder = new AttachControllerTVCenterViewHolder(contentView);
		String curCode = mCurSettingInfo.getCode();
		boolean isSTB = false;
		// Code "02" switches the buttons holder to its set-top-box layout (1 instead of 0) and
		// later picks the "stb" guide.
		if("02".equals(curCode)) { // 为机顶盒
			isSTB = true;
		}
		ImageButton powerBtn = (ImageButton) contentView.findViewById(R.id.attach_controller_tv_power);
		mCentenHolder.addView(powerBtn, 0);
		// When mPosition equals Integer.MAX_VALUE the power button keeps its place in the layout
		// but is hidden.
		if(mPosition == Integer.MAX_VALUE) {
			powerBtn.setVisibility(View.INVISIBLE);
		}
		mButtonsHolder = new AttachControllerTVButtonsViewHolder(contentView, (isSTB?1:0));
		mDigitalHolder = new AttachControllerDigitalViewHolder(contentView);
		// All three holders get the same map and the same listener, so a click from any of them
		// goes through keyClickedListener.
		mCentenHolder.mappingKeyAndValue(key2ValuesMap);
		mButtonsHolder.mappingKeyAndValue(key2ValuesMap);
		mDigitalHolder.mappingKeyAndValue(key2ValuesMap);
		mCentenHolder.setKeyClickedListener(keyClickedListener);
		mButtonsHolder.setKeyClickedListener(keyClickedListener);
		mDigitalHolder.setKeyClickedListener(keyClickedListener);
		
		// One popup serves the check, loading and rename views, and this fragment switches it
		// between them.
		popWindow = new EAStudyPopWindow(contentView.getContext());
		popWindow.setOnCheckViewButtonClickedListener(buttonClickListener);
		popWindow.setOnInputButtonClickedListener(inputButtonClickListener);
		popWindow.setOnStudyPopWindowListener(onStudyPopWindowListener);
		// Guides open only for the fragment whose position equals the app's selected controller
		// index.
		if(mPosition == eaApp.getCurControllerSelectedIndex()) { // 显示操作提示信息
			guideKey = "guide_tv";
			if("02".equals(curCode)) { // 机顶盒
				guideKey = "guide_stb";
			}
			PreferenceUtil preUtil = new PreferenceUtil(getActivity());
			List<Integer> keyCodeList = new ArrayList<Integer>();
			keyCodeList.add(0);
			keyCodeList.add(1);
			keyCodeList.add(2);
			keyCodeList.add(4);
			keyCodeList.add(3);
			keyCodeList.add(8);
			// If AttachManager.isInit returns false for these key positions and the guide key's
			// flag is set, the study guide opens as "stb" or "tv". Otherwise the "attachTVP" guide
			// opens once, because guide_tv_p is saved as true right after.
			if(!AttachManager.isInit(curCode, eaApp.getControllers(), keyCodeList) && 
					isInit(guideKey)) {
				mActivity.get().doStartActivityForReq(mActivity.get(), AttachGuideStudyActivity.class, 0, isSTB ? "stb" : "tv", 0);
			} else if(!preUtil.getBooleanValue("guide_tv_p", false)) {
				mActivity.get().doStartActivityForReq(mActivity.get(), AttachGuideStudyActivity.class, 0, "attachTVP", 0);
				preUtil.saveBooleanInfo("guide_tv_p", true);
			} 
		} 
	}
	
	AttachControllerKey2ValueVO curKey2ValueVO;
	/**
	 * curKey2ValueVO is saved here so that studyComplete can check whether a value was learned.
	 * The long-press flag only affects operate commands and is ignored in study mode.
	 */
	protected void onCustomKeyDown(int keyposition, boolean isLongClicked) {
		AttachControllerKey2ValueVO value = key2ValuesMap.get(keyposition);
		curKey2ValueVO = value; 
		if(isStudying) {
			// The window is shown before it switches to the loading view; on the click path the
			// check view was already showing.
			showWindow();
			showLoadingWindow(keyposition);
			sendStudyCommond(value);
		} else {
			sendOperateCommond(value, isLongClicked);
		}
	}
	
	protected void sendStudyCommond(AttachControllerKey2ValueVO key2value) {
		// The task gets m_handler so it can post the messages handled in initMessageHandler.
		studyTask = new StudyControllerAsyncTask(this.getActivity(),
				m_handler,
				eaApp.getCurDeviceInfo(),
				key2value,
				mCurSettingInfo);
		studyTask.execute();
	}
	
	@Override
	public void studyComplete(boolean isSucc) {
		try {
			if(isSucc) {
				if(!TextUtils.isEmpty(curKey2ValueVO.getValue())) {
					mActivity.get().showToastMessage(getString(R.string.m_attach_air_fragment_study_success), 1);
				}
				if(onStudyCompleteListener != null) {
					onStudyCompleteListener.onSucc();
				}
				mCentenHolder.validSingleButtonState(key2ValuesMap, mKeyPosition);
				mButtonsHolder.validSingleButtonState(key2ValuesMap, mKeyPosition);
				mDigitalHolder.validSingleButtonState(key2ValuesMap, mKeyPosition);
				if(mIsSelfButton && !mIsGroup) { // 自定义按钮
					showEditWindow(mKeyPosition, key2ValuesMap.get(mKeyPosition).getName());
				} else {
					popWindow.dismiss();
				}
			} else {
				popWindow.dismiss();
				if(onStudyCompleteListener != null) {
					onStudyCompleteListener.onFail();
				}
			}
		} catch (Exception e) {
			// 学习失败
			mActivity.get().showToastMessage(getString(R.string.m_attach_air_fragment_study_fail2), 1);
			popWindow.dismiss();
			if(onStudyCompleteListener != null) {
				onStudyCompleteListener.onFail();
			}
		}
		
	}
	
	protected void updateButtonName() {
		// Only the buttons holder is refreshed, because renaming is reached only through
		// mIsSelfButton, which is set only for keys that isOnSelfButtons accepts.
		mButtonsHolder.validSingleButtonState(key2ValuesMap, mKeyPosition);
	}
	
	@Override
	public void convertStudyState(boolean isStudying) {
		// The base class switches the study state first, then each holder redraws its keys for the
		// resulting getCurrentState.
		super.convertStudyState(isStudying);
		int curState = getCurrentState();
		mCentenHolder.setState(key2ValuesMap, curState);
		mButtonsHolder.setState(key2ValuesMap, curState);
		mDigitalHolder.setState(key2ValuesMap, curState);
	}
	
	public void showWindow() {
		// The popup is anchored at the bottom center of the fragment's content view, so the view
		// must still be attached.
		popWindow.showAtLocation((View) mContentView.get().findViewById(R.id.attach_controller_tv_fragmentContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showCheckWindow(int keyposition) {
		popWindow.showCheckView(keyposition);
	}
	
	public void showLoadingWindow(int keyposition) {
		popWindow.showLoadingView();
	}
	
	public void showEditWindow(int keyposition, String value) {
		popWindow.showInputView(keyposition, value);
	}
	
	protected void upDateKey(int keyposition, String newValue) {
		// The new name goes to execute; the task also gets the key object, a null argument and the
		// current controller.
		AttachControllerKey2ValueVO editedVO = key2ValuesMap.get(keyposition);
		UpdateKeyInfoAsyncTask editInfoTask = new UpdateKeyInfoAsyncTask(mActivity.get(), m_handler, editedVO, null, eaApp.getCurControllerInfo());
		editInfoTask.execute(newValue);
	}
	
	protected void combTVSTBStart() {
		// Runs with the full controller list, the current controller and the saved TV flag;
		// completion arrives as case 5 and calls combTVSTBEnd.
		CombTVAndSTBAsycntask combTVSTBTask = new CombTVAndSTBAsycntask(mActivity.get(), 
				m_handler,
				eaApp.getControllers(),
				eaApp.getCurControllerInfo(),
				eaApp.getTvControllerFlag());
		combTVSTBTask.execute();
	}
	
	/**
	 * Tells the host, through controller_key 12292, which controller position to switch to: the
	 * index of the controller whose id equals the TV flag. Example: controllers [A, B, T] with
	 * flag equal to T's id gives 2. With no match and selected index 3, it falls back to 3 - 1 =
	 * 2.
	 */
	protected void combTVSTBEnd() {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("controller_key", 12292);
		String tvId = eaApp.getTvControllerFlag();
		int i = 0;
		int keyPosition = eaApp.getCurControllerSelectedIndex() - 1;
		for(AttachControllerSettingVO vo : eaApp.getControllers()) {
			// Each controller's id must be non-null, or equals cannot be called on it.
			if(vo.getId().equals(tvId)) {
				keyPosition = i;
				break;
			}
			i++;
		}
		data.putInt("controller_keyposition", keyPosition);
		msg.setData(data);
		mCallBack.onChanged(msg);
	}
	
	@Override
	public void onAction(String action, String value) {
		// The value must parse as an int or parseInt throws.
		if("studyloading".equals(action)) {
			// Starts a single study of the given key with no check view; the key is stored in the
			// field so that studyComplete can read it.
			int keyposition = Integer.parseInt(value);
			mIsGroup = false;
			AttachControllerKey2ValueVO curKey2ValueVO = key2ValuesMap.get(keyposition);
			this.curKey2ValueVO = curKey2ValueVO;
			sendStudyCommond(curKey2ValueVO);
		} else if ("start".equals(action)) {
			changedStudyState(12290);
		} else if ("complete".equals(action)) {
			// Finishing the guide leaves study mode and clears the guide flag, so initView will
			// not open this guide again.
			changedStudyState(12289);
			saveInitInfo(guideKey, false);
		} else if ("ok".equals(action)) {
			String curCode = mCurSettingInfo.getCode();
			// For a set-top box, OK links it to the TV. For a TV, OK records this controller's id
			// as the TV flag, opens the edit activity with request 1 and closes the current
			// activity.
			if("02".equals(curCode)) { // 机顶盒
				// 让机顶盒、TV联动
				combTVSTBStart(); 
			} else {
				eaApp.setTvControllerFlag(mCurSettingInfo.getId());
				mActivity.get().doStartActivityForResult(mActivity.get(), 
						com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity.class, 
						1);
				mActivity.get().doFinish();
			}
			saveInitInfo(guideKey, false);
		} else if ("continue".equals(action)) {
			// Continue only passes the event on to the study-complete listener and clears the
			// guide flag.
			if(onStudyCompleteListener != null) {
				onStudyCompleteListener.onComplete();
			}
			saveInitInfo(guideKey, false);
		}
	}

	
}
