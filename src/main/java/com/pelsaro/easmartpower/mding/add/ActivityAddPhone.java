/*
 * Shows the phone functions a user can add to the home screen or bind to a gesture, and stores
 * each choice as a per-user config record through MAppDataController. The rows come from the
 * static pic_id and name arrays and the localized str_name titles, all indexed by the same list
 * position; the Chinese locale adds one entry, so the positions after it shift by one. The adapter
 * is given listHandler, and messages with arg1 set to ADD2MAIN, ADDACTION or DELETE_FROM_MAIN and
 * arg2 set to a row act on that row. Fast call, mode and volume first open a popup, and its save
 * callback writes the data and then adds the row to home or opens ChooseGestureActivity, whose
 * result comes back in onActivityResult with the row position as request code.
 */
package com.pelsaro.easmartpower.mding.add;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.add.LocalAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.adapter.mding.add.AddPhoneAdapter;
import com.pelsaro.asynctask.mding.add.Res2SdTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.component.popwindow.MdPhoneContactPopup;
import com.pelsaro.component.popwindow.MdPhoneModePopup;
import com.pelsaro.component.popwindow.MdPhoneVolumePopup;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;

/**
 * Besides the list click listener, it implements the three popup callback interfaces, so saving or
 * cancelling in a popup lands back in this activity.
 */
public class ActivityAddPhone extends BaseActivityAdd implements
		TopBarViewHolder.OnTopButtonClickedListener, AdapterView.OnItemClickListener,
		MdPhoneModePopup.IMdModeListener, MdPhoneVolumePopup.IMdVolumeListener,
		MdPhoneContactPopup.IMdContactListener {
	/**
	 * Values carried in msg.arg1 to ListHandler; msg.arg2 then holds the row position.
	 */
	public static final int ADD2MAIN = 1;
	public static final int ADDACTION = 2;
	public static final int DELETE_FROM_MAIN = 3;
	/**
	 * Request code for the system contact picker. Gesture requests use the row position as code
	 * and call history uses 1000, so row positions must stay below 100 to reach the gesture
	 * branch.
	 */
	private static final int REQUEST_CONTACK = 100;
	private TopBarViewHolder topBar;
	private ListView lv_add_phone;
	private AddPhoneAdapter addPhoneAdapter;
	/**
	 * Static because Res2SdTask also reads them; entry i of pic_id, name and str_name must
	 * describe the same function.
	 */
	public static int[] pic_id;
	public static String[] name;
	/**
	 * Row titles; entry 0 is the literal "home", and the others come from string resources.
	 */
	private String[] str_name;
	private PreferenceUtil util;
	private ListHandler listHandler;
	/**
	 * Set from the Boolean in each ADDACTION message; when false, a cancelled gesture choice also
	 * deletes the record stored for that row.
	 */
	private boolean hasAdded2main = false;
	private MdPhoneModePopup mdPhoneModePopup;
	private MdPhoneVolumePopup mdPhoneVolumePopup;
	private MdPhoneContactPopup mdPhoneContactPopup;
	
	/**
	 * Shared instance used by lookups; most writing methods build their own controller instead.
	 */
	MAppDataController appDataController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three sources return here: the contact picker (100), call history (1000), and gesture
		// selection (row position below 100).
		if (requestCode == REQUEST_CONTACK) {
			if (resultCode == RESULT_OK) {
				if (data == null)
					return;
				Uri result = data.getData();
				// managedQuery ties the cursor to the activity lifecycle; moveToFirst places it on
				// the single contact row that was picked.
				Cursor c = managedQuery(result, null, null, null, null);
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				String personName = c.getString(c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// getContactPhone returns "" when the contact has no mobile-type number or the
				// lookup throws, and that also shows the no-phone toast.
				if(StringSplitterUtil.isNullOrEmpty(phoneNum)){
					Toast.makeText(this, this.getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
				}else {
					mdPhoneContactPopup.addPhoneNum(personName, phoneNum);
				}
			}
		}else if(requestCode == 1000){
			if(resultCode == RESULT_OK){
				if (data == null)
					return;
				String phoneNum = data.getStringExtra("contact_phone");
				String personName = data.getStringExtra("contact_name");
				if(StringSplitterUtil.isNullOrEmpty(phoneNum)){
					Toast.makeText(this, this.getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
				}else {
					mdPhoneContactPopup.addPhoneNum(personName, phoneNum);
				}
			}
		} else if (requestCode < REQUEST_CONTACK) {
			if (resultCode == RESULT_OK) {
				// Falls back to 0 when the gesture screen sends no code.
				int gesture = data.getIntExtra(ChooseGestureActivity.KEY_GESTURECODE, 0);
				addPhoneAdapter.getItem(requestCode).mConfigInfoVO
						.setGesture(gesture);
				// Clears any row whose record the gesture screen reports as deleted.
				refreshLV(data);
			} else if (resultCode == RESULT_CANCELED) {
				refreshLV(data);
				// When the gesture flow was not started for an item already on home, cancelling
				// drops the record created for it, so the row goes back to unconfigured.
				if (!hasAdded2main) {
					MConfigInfoVO functionData = appDataController
							.queryFunctionConfigInfos(eaApp.getCurUser()
									.getUserName(), name[requestCode]);
					if (functionData != null) {
						MAppDataController appDataController = new MAppDataController(
								this);
						if (appDataController.deleteAppInfo(functionData)) {
							addPhoneAdapter.getItem(requestCode).mConfigInfoVO = null;
						}
					}
				}
			}
		}
		// Runs after every branch, including codes this method ignores.
		addPhoneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_phone);
		// Tells the base class which screen this is.
		index = ADD_PHONE;
		listHandler = new ListHandler();
		appDataController = new MAppDataController(this);
		initView();
		// Each popup calls back into this activity; the dismiss listeners reset auto2Gesture so
		// the next opening follows the add-to-home path unless a handler sets it again.
		mdPhoneModePopup = new MdPhoneModePopup(ActivityAddPhone.this, ActivityAddPhone.this);
		mdPhoneModePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mdPhoneModePopup.isAuto2Gesture()){
					mdPhoneModePopup.setAuto2Gesture(false);
				}
			}
		});
		mdPhoneVolumePopup = new MdPhoneVolumePopup(ActivityAddPhone.this, ActivityAddPhone.this);
		mdPhoneVolumePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mdPhoneVolumePopup.isAuto2Gesture()){
					mdPhoneVolumePopup.setAuto2Gesture(false);
				}
			}
		});
		mdPhoneContactPopup = new MdPhoneContactPopup(ActivityAddPhone.this, ActivityAddPhone.this);
		mdPhoneContactPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mdPhoneContactPopup.isAuto2Gesture()){
					mdPhoneContactPopup.setAuto2Gesture(false);
				}
				// A contact popup closed with no numbers removes the fast call record at row 1, so
				// the row does not stay configured with no contacts.
				if(mdPhoneContactPopup.isEmpty()){
					deleteConfigInfo(1);
				}
			}
		});
		// Runs after initView, which filled pic_id through initFunctionLists.
		Res2SdTask res2SdTask = new Res2SdTask(this, pic_id);
		res2SdTask.execute();
	}

	private void initView() {
		// mContentView is the anchor every popup is centered on.
		mContentView = (RelativeLayout) findViewById(R.id.r_add_phone_main);
		addContentView(float_menu, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		topBar = new TopBarViewHolder(this);
		topBar.setLeftTextContent(R.string.back);
		topBar.setRightBtnVisibility(View.GONE);
		topBar.setLeftBtnVisibility(View.GONE);
		topBar.setTitleContent(R.string.add_phone_title);
		topBar.setOnTopButtonClickedListener(this);

		addPhoneAdapter = new AddPhoneAdapter(this, listHandler);
		lv_add_phone = (ListView) findViewById(R.id.lv_activity_add_phone);
		lv_add_phone.setAdapter(addPhoneAdapter);
		lv_add_phone.setOnItemClickListener(this);
		// Must run before the loop below, which reads pic_id and name.
		initFunctionLists(isChiniese());
		// 中文环境下多显示语音控制一项
		if (isChiniese()) {
			str_name = new String[] { "home",
					getString(R.string.m_add_phone_fast_call),
					getString(R.string.m_add_phone_video),
					getString(R.string.m_add_phone_voice),
					getString(R.string.m_add_phone_record),
					getString(R.string.m_add_phone_profile),
					getString(R.string.m_add_phone_flash),
					getString(R.string.m_add_phone_camera),
					getString(R.string.m_add_phone_volume),
					getString(R.string.m_add_phone_email) };
		} else {
			str_name = new String[] { "home",
					getString(R.string.m_add_phone_fast_call),
					getString(R.string.m_add_phone_video),
					getString(R.string.m_add_phone_record),
					getString(R.string.m_add_phone_profile),
					getString(R.string.m_add_phone_flash),
					getString(R.string.m_add_phone_camera),
					getString(R.string.m_add_phone_volume),
					getString(R.string.m_add_phone_email) };
		}
		// pic_id sets the row count, so str_name and name must be at least as long; for example,
		// Chinese gives rows 0 to 9.
		for (int i = 0; i < pic_id.length; i++) {
			LocalAppInfo localAppInfo = new LocalAppInfo();
			localAppInfo.gesture = 0;
			localAppInfo.imageId = pic_id[i];
			localAppInfo.packageName = "";
			localAppInfo.state = false;
			localAppInfo.title = str_name[i];
			// A stored record for this user and function, or null, which leaves the row
			// unconfigured.
			localAppInfo.mConfigInfoVO = appDataController
					.queryFunctionConfigInfos(eaApp.getCurUser().getUserName(),
							name[i]);
			addPhoneAdapter.addItem(localAppInfo);
		}
		addPhoneAdapter.notifyDataSetChanged();
		showHelpView();
	}

	/**
	 * Fills pic_id and name for the locale. Home's Res2SdTask reads them too, before this screen
	 * may have been opened, to save the phone functions' images that home shows.
	 */
	public static void initFunctionLists(boolean chinese) {
		// Both arrays must keep the same length and order. The Chinese lists insert vController at
		// position 3, which moves mode from 4 to 5 and volume from 7 to 8, the positions that
		// onItemClick, the save callbacks and ListHandler test.
		if (chinese) {
			pic_id = new int[] { R.drawable.p_home_grey,
					R.drawable.p_fastcall_grey, R.drawable.p_video_grey,
					R.drawable.p_voice_grey, R.drawable.p_record_grey,
					R.drawable.p_mode_grey, R.drawable.p_light_grey,
					R.drawable.p_photo_grey, R.drawable.p_volume_grey,
					R.drawable.p_mail_grey };
			name = new String[] { MdingPhoneFunc.home.toString(),
					MdingPhoneFunc.fastcall.toString(),
					MdingPhoneFunc.video.toString(),
					MdingPhoneFunc.vController.toString(),
					MdingPhoneFunc.voice.toString(),
					MdingPhoneFunc.mode.toString(),
					MdingPhoneFunc.light.toString(),
					MdingPhoneFunc.photo.toString(),
					MdingPhoneFunc.volume.toString(),
					MdingPhoneFunc.mail.toString() };
		} else {
			pic_id = new int[] { R.drawable.p_home_grey,
					R.drawable.p_fastcall_grey, R.drawable.p_video_grey,
					R.drawable.p_record_grey, R.drawable.p_mode_grey,
					R.drawable.p_light_grey, R.drawable.p_photo_grey,
					R.drawable.p_volume_grey, R.drawable.p_mail_grey };
			name = new String[] { MdingPhoneFunc.home.toString(),
					MdingPhoneFunc.fastcall.toString(),
					MdingPhoneFunc.video.toString(),
					MdingPhoneFunc.voice.toString(),
					MdingPhoneFunc.mode.toString(),
					MdingPhoneFunc.light.toString(),
					MdingPhoneFunc.photo.toString(),
					MdingPhoneFunc.volume.toString(),
					MdingPhoneFunc.mail.toString() };
		}
	}

	private void refreshLV(Intent data) {
		// The gesture screen may return the record it deleted under KEY_DELETEINFO; a null intent
		// or missing extra leaves the list unchanged.
		if (data != null) {
			MConfigInfoVO deleteInfo = (MConfigInfoVO) data
					.getSerializableExtra(ChooseGestureActivity.KEY_DELETEINFO);
			if (deleteInfo != null) {
				// Matches by function name, so every row holding that function is cleared, not
				// only the row that started the request.
				for (int i = 0; i < addPhoneAdapter.getData().size(); i++) {
					if (addPhoneAdapter.getItem(i).mConfigInfoVO != null) {
						if (addPhoneAdapter.getItem(i).mConfigInfoVO
								.getFunctionName().equals(
										deleteInfo.getFunctionName())) {
							addPhoneAdapter.getItem(i).mConfigInfoVO = null;
						}
					}
				}
				addPhoneAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initMessageHandler() {
		// Only message code 1 is handled, passing its bundle to the base progress dialog; other
		// codes are ignored.
		m_handler = new BaseActivity.MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int what = msg.what;
				switch (what) {
				case 1:
					showProgressDialog(data);
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * The top bar callbacks do nothing; the bar shows only the title and no buttons.
	 */
	@Override
	public void onLeftImgBtnClicked() {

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position. Only fast call, mode and volume react, and mode and volume are
		// checked per locale: position 4 is mode only outside Chinese, while in Chinese it is
		// voice and is ignored. fromItemClick=true is later handed back to add2main.
		switch (arg2) {
		case 1:
			mdPhoneContactPopup.setFromItemClick(true);
			showFastPopup();
			break;
		case 4:
			if (!isChiniese()) {
				mdPhoneModePopup.setFromItemClick(true);
				showModePopup(4);
			}
			break;
		case 5:
			if (isChiniese()) {
				mdPhoneModePopup.setFromItemClick(true);
				showModePopup(5);
			}
			break;
		case 7:
			if (!isChiniese()) {
				mdPhoneVolumePopup.setFromItemClick(true);
				showVolumePop(7);
			}
			break;
		case 8:
			if (isChiniese()) {
				mdPhoneVolumePopup.setFromItemClick(true);
				showVolumePop(8);
			}
			break;
		}
	}
	
	private void showModePopup(int index){
		// When a mode record exists, its id goes to the popup; with none, setItemId is not called.
		MConfigInfoVO modeFunctionData = appDataController
				.queryFunctionConfigInfos(eaApp.getCurUser()
						.getUserName(), name[index]);
		if(modeFunctionData != null){
			mdPhoneModePopup.setItemId(modeFunctionData.getId());
		}
		mdPhoneModePopup.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
	}
	
	private void showFastPopup(){
		// Loads the saved fast-call contacts for the current user before showing the popup.
		mdPhoneContactPopup.setItems(eaApp.getCurUser()
				.getUserName());
		mdPhoneContactPopup.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
	}
	
	private void showVolumePop(int index){
		// Same lookup as showModePopup, for the volume row.
		MConfigInfoVO volmueFunctionData = appDataController
				.queryFunctionConfigInfos(eaApp.getCurUser()
						.getUserName(), name[index]);
		if(volmueFunctionData != null){
			mdPhoneVolumePopup.setItemId(volmueFunctionData.getId());
		}
		mdPhoneVolumePopup.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onSaveMode(boolean auto2Gesture, boolean fromItemClick,
			boolean voice, boolean vibrate) {
		int index;
		// Mode sits at row 5 in Chinese and row 4 otherwise, matching initFunctionLists.
		if(isChiniese()){
			index = 5;
		}else{
			index = 4;
		}
		mdPhoneModePopup.dismiss();
		int voice_state,vibrate_state,state_code;
		if(voice){
			voice_state = 1;
		}else{
			voice_state = 0;
		}
		if(vibrate){
			vibrate_state = 1;
		}else{
			vibrate_state = 0;
		}
		// Packs the two switches into one number: voice on and vibrate off gives 1*2+0 = 2, both
		// on gives 3, both off gives 0.
		state_code = voice_state*2+vibrate_state;
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO configInfoVO = new MConfigInfoVO();
		configInfoVO.setImage("");
		configInfoVO
				.setUserName(eaApp.getCurUser().getUserName());
		configInfoVO
				.setFunctionName(MdingPhoneFunc.mode.toString());
		configInfoVO.setType(2);
		configInfoVO.setFunctionState(state_code);
		configInfoVO.setTitle(str_name[index]);
		// Carries over the gesture already bound to the row so saving new settings keeps it.
		if (addPhoneAdapter.getItem(index).mConfigInfoVO != null) {
			configInfoVO.setGesture(addPhoneAdapter.getItem(index).mConfigInfoVO
					.getGesture());
		}
		MConfigInfoVO tempInfoVO = appDataController
				.queryFunctionConfigInfos(eaApp.getCurUser()
						.getUserName(), MdingPhoneFunc.mode.toString());
		// The record is written only when showLimitInfo returns false for the currently stored
		// mode record.
		if (!showLimitInfo(0, tempInfoVO)) {
			appDataController
					.insertOrUpdateFunctionInfo(configInfoVO);
			addPhoneAdapter.getItem(index).mConfigInfoVO = configInfoVO;
			addPhoneAdapter.getItem(index).state = true;
			addPhoneAdapter.notifyDataSetChanged();
			// auto2Gesture means the popup was opened from the add-gesture path, so the flow goes
			// on to gesture selection and the flag is reset; otherwise the row is added to home.
			if(auto2Gesture){
				unaddGesture(index);
				mdPhoneModePopup.setAuto2Gesture(false);
			}else{
				add2main(fromItemClick, index);
			}
		}
	}

	@Override
	public void onVolumeChange(boolean auto2Gesture, boolean fromItemClick, boolean volume_up) {
		int index;
		// Volume sits at row 8 in Chinese and row 7 otherwise.
		if(isChiniese()){
			index = 8;
		}else{
			index = 7;
		}
		mdPhoneVolumePopup.dismiss();
		int state_code;
		// Stored as 1 for volume up and 0 for volume down.
		if(volume_up){
			state_code = 1;
		}else{
			state_code = 0;
		}
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO configInfoVO = new MConfigInfoVO();
		configInfoVO.setImage("");
		configInfoVO
				.setUserName(eaApp.getCurUser().getUserName());
		configInfoVO
				.setFunctionName(MdingPhoneFunc.volume.toString());
		configInfoVO.setType(2);
		configInfoVO.setFunctionState(state_code);
		configInfoVO.setTitle(str_name[index]);
		MConfigInfoVO tempInfoVO = appDataController
				.queryFunctionConfigInfos(eaApp.getCurUser()
						.getUserName(), MdingPhoneFunc.volume.toString());
		if (!showLimitInfo(0, tempInfoVO)) {
			// Keeps any gesture already bound to the row.
			if (addPhoneAdapter.getItem(index).mConfigInfoVO != null) {
				configInfoVO.setGesture(addPhoneAdapter.getItem(index).mConfigInfoVO
						.getGesture());
			}
			appDataController
					.insertOrUpdateFunctionInfo(configInfoVO);
			addPhoneAdapter.getItem(index).mConfigInfoVO = configInfoVO;
			addPhoneAdapter.getItem(index).state = true;
			addPhoneAdapter.notifyDataSetChanged();
			if(auto2Gesture){
				unaddGesture(index);
				mdPhoneVolumePopup.setAuto2Gesture(false);
			}else{
				add2main(fromItemClick, index);
			}
		}
	}

	@Override
	public void onContactSave(boolean auto2Gesture, boolean fromItemClick, ArrayList<MdPhoneContactPopup.GVItem> datas) {
		// Each chosen contact is stored as a fast-call entry of type 0 under the current user, and
		// the flow then continues for row 1 as in the other save callbacks.
		mdPhoneContactPopup.dismiss();
		MAppDataController appDataController = new MAppDataController(ActivityAddPhone.this);
		for(int i=0; i<datas.size(); i++){
			MdPhoneContactPopup.GVItem item = datas.get(i);
			MFastDialMsgInfoVO mFastDialMsgInfoVO = new MFastDialMsgInfoVO();
			mFastDialMsgInfoVO.setUserName(eaApp.getCurUser()
					.getUserName());
			mFastDialMsgInfoVO.setName(item.name);
			mFastDialMsgInfoVO.setNumber(item.phoneNum);
			mFastDialMsgInfoVO.setType(0);
			appDataController.insertOrUpdateFastCall(mFastDialMsgInfoVO);
		}
		if(auto2Gesture){
			unaddGesture(1);
			mdPhoneContactPopup.setAuto2Gesture(false);
		}else{
			add2main(fromItemClick, 1);
		}
	}

	@Override
	public void onContactGoon(boolean auto2Gesture, boolean fromItemClick, ArrayList<MdPhoneContactPopup.GVItem> datas) {
		MAppDataController appDataController = new MAppDataController(ActivityAddPhone.this);
		for(int i=0; i<datas.size(); i++){
			MdPhoneContactPopup.GVItem item = datas.get(i);
			MFastDialMsgInfoVO mFastDialMsgInfoVO = new MFastDialMsgInfoVO();
			mFastDialMsgInfoVO.setUserName(eaApp.getCurUser()
					.getUserName());
			mFastDialMsgInfoVO.setName(item.name);
			mFastDialMsgInfoVO.setNumber(item.phoneNum);
			mFastDialMsgInfoVO.setType(0);
			appDataController.insertOrUpdateFastCall(mFastDialMsgInfoVO);
		}
	}

	@Override
	public void onContactOpen() {
		Intent intent = new Intent();
		// The result comes back as a contact URI in the REQUEST_CONTACK branch of
		// onActivityResult.
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACK);
	}

	@Override
	public void onContactHistory() {
		Intent intent = new Intent(this, ActivityCallHistory.class);
		// The result comes back in the 1000 branch of onActivityResult.
		startActivityForResult(intent, 1000);
	}
	
	/**
	 * The row is cleared only if the controller reports the delete succeeded; otherwise the list
	 * keeps showing the record.
	 */
	private void deleteConfigInfo(int pos) {
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO deleteInfo = appDataController.queryFunctionConfigInfos(
				eaApp.getCurUser().getUserName(), name[pos]);
		if (appDataController.deleteAppInfo(deleteInfo)) {
			addPhoneAdapter.getItem(pos).mConfigInfoVO = null;
			addPhoneAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Opens gesture selection for a row, creating its record first when needed, and uses the row
	 * position as request code so onActivityResult can find the row.
	 */
	private void unaddGesture(int pos) {
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO data = appDataController.queryFunctionConfigInfos(
				eaApp.getCurUser().getUserName(), name[pos]);
		if (data != null) {
			addPhoneAdapter.getItem(pos).mConfigInfoVO = data;
			Intent it = new Intent(this, ChooseGestureActivity.class);
			it.putExtra(ChooseGestureActivity.KEY_Id, data.getId());
			startActivityForResult(it, pos);
		} else {
			// With no record yet, a type 2 record is inserted and then read back to get its stored
			// id, which the gesture screen needs.
			MConfigInfoVO configInfoVO = new MConfigInfoVO();
			configInfoVO.setImage("");
			configInfoVO.setTitle(str_name[pos]);
			configInfoVO.setPackageName(addPhoneAdapter.getItem(pos).packageName);
			configInfoVO.setUserName(eaApp.getCurUser().getUserName());
			configInfoVO.setType(2);
			configInfoVO.setFunctionName(name[pos]);
			if (appDataController.insertOrUpdateAppConfigInfo(configInfoVO)) {
				MConfigInfoVO functionData = appDataController
						.queryFunctionConfigInfos(eaApp.getCurUser()
								.getUserName(), name[pos]);
				// The row keeps the locally built object, while the id sent to the gesture screen
				// comes from the re-queried copy.
				addPhoneAdapter.getItem(pos).mConfigInfoVO = configInfoVO;
				addPhoneAdapter.getItem(pos).state = true;
				if (functionData != null) {
					Intent it = new Intent(this, ChooseGestureActivity.class);
					it.putExtra(ChooseGestureActivity.KEY_Id,
							functionData.getId());
					startActivityForResult(it, pos);
				}
			}
		}
	}

	/**
	 * Reuses the stored record when there is one, so fields set earlier, such as its gesture or
	 * id, are kept and only the listed fields are overwritten.
	 */
	private void add2main(boolean fromItemClick, int pos) {
		MAppDataController appDataController = new MAppDataController(this);
		MConfigInfoVO configInfoVO = appDataController
				.queryFunctionConfigInfos(eaApp.getCurUser().getUserName(),
						name[pos]);
		if (configInfoVO == null) {
			configInfoVO = new MConfigInfoVO();
		}
		if (!showLimitInfo(0, configInfoVO)) {
			configInfoVO.setImage("");
			configInfoVO.setTitle(str_name[pos]);
			configInfoVO.setPackageName(addPhoneAdapter.getItem(pos).packageName);
			configInfoVO.setUserName(eaApp.getCurUser().getUserName());
			configInfoVO.setType(2);
			configInfoVO.setFunctionName(name[pos]);
			// The row is marked configured only on a successful write, but the list is refreshed
			// either way.
			if (appDataController.insertOrUpdateAppConfigInfo(configInfoVO)) {
				addPhoneAdapter.getItem(pos).mConfigInfoVO = configInfoVO;
				addPhoneAdapter.getItem(pos).state = true;
			}
			addPhoneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives row actions from the adapter: arg1 chooses the action and arg2 the row position.
	 */
	public class ListHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == ADD2MAIN) {
				// The one-argument showLimitInfo gates every add-to-home request before any popup
				// or write.
				if (!showLimitInfo(0)) {
					int pos = msg.arg2;
					// Rows with a settings popup open it with both flags false, so saving there
					// leads to add2main; other rows are added directly.
					if(pos == 1){
						mdPhoneContactPopup.setFromItemClick(false);
						mdPhoneContactPopup.setAuto2Gesture(false);
						showFastPopup();
					}else if(isChiniese() && pos == 5){
						mdPhoneModePopup.setFromItemClick(false);
						mdPhoneModePopup.setAuto2Gesture(false);
						showModePopup(5);
					}else if(!isChiniese() && pos == 4){
						mdPhoneModePopup.setFromItemClick(false);
						mdPhoneModePopup.setAuto2Gesture(false);
						showModePopup(4);
					}else if(isChiniese() && pos == 8){
						mdPhoneVolumePopup.setFromItemClick(false);
						mdPhoneVolumePopup.setAuto2Gesture(false);
						showVolumePop(8);
					}else if(!isChiniese() && pos == 7){
						mdPhoneVolumePopup.setFromItemClick(false);
						mdPhoneVolumePopup.setAuto2Gesture(false);
						showVolumePop(7);
					}else{
						add2main(false, pos);
					}
				}
			} else if (msg.arg1 == ADDACTION) {
				int pos = msg.arg2;
				// The ADDACTION obj must be a Boolean; it is kept for the cancel branch of
				// onActivityResult.
				hasAdded2main = (Boolean) msg.obj;
				MAppDataController appDataController = new MAppDataController(
						ActivityAddPhone.this);
				MConfigInfoVO data = appDataController
						.queryFunctionConfigInfos(eaApp.getCurUser()
								.getUserName(), name[pos]);
				if (!showLimitInfo(0, data)) {
					// A row that already has a record goes straight to gesture selection with that
					// record's id.
					if (data != null) {
						Intent it = new Intent(ActivityAddPhone.this,
								ChooseGestureActivity.class);
						it.putExtra(ChooseGestureActivity.KEY_Id,
								data.getId());
						startActivityForResult(it, pos);
					}else{
						// With no record, popup rows open with auto2Gesture=true so their save
						// callback calls unaddGesture; other rows create the record in
						// unaddGesture directly.
						if(pos == 1){
							mdPhoneContactPopup.setAuto2Gesture(true);
							showFastPopup();
						}else if(isChiniese() && pos == 5){
							mdPhoneModePopup.setAuto2Gesture(true);
							showModePopup(5);
						}else if(!isChiniese() && pos == 4){
							mdPhoneModePopup.setAuto2Gesture(true);
							showModePopup(4);
						}else if(isChiniese() && pos == 8){
							mdPhoneVolumePopup.setAuto2Gesture(true);
							showVolumePop(8);
						}else if(!isChiniese() && pos == 7){
							mdPhoneVolumePopup.setAuto2Gesture(true);
							showVolumePop(7);
						}else{
							unaddGesture(pos);
						}
					}
				}
			} else if (msg.arg1 == DELETE_FROM_MAIN) {
				// Removes the row's stored record through deleteConfigInfo.
				int pos = msg.arg2;
				deleteConfigInfo(pos);
			}
		}

	}

	/**
	 * Returns a mobile number of the picked contact, or "" when the contact has no number, none of
	 * its numbers is of mobile type, or a lookup step throws.
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneResult = "";
		try {
			int phoneColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
			// HAS_PHONE_NUMBER is read from the picked contact row; 0 skips the phone query.
			int phoneNum = cursor.getInt(phoneColumn);
			if (phoneNum > 0) {
				// 获得联系人的ID号
				int idColumn = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
				String contactId = cursor.getString(idColumn);
				// 获得联系人电话的cursor
				Cursor phones = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { contactId }, null);
				if (phones.moveToFirst()) {
					// Each mobile-type number overwrites the last, so with two mobile numbers the
					// later row wins; home or work numbers are skipped.
					for (; !phones.isAfterLast(); phones.moveToNext()) {
						int index = phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int typeindex = phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

						int phone_type = phones.getInt(typeindex);
						String phoneNumber = phones.getString(index);
						switch (phone_type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							phoneResult = phoneNumber;
							break;
						default:
							break;
						}
					}
					// Closes the phone cursor before the early return.
					if (!phones.isClosed()) {
						phones.close();
					}
					return phoneResult;
				}
				phones.close();
			}
		} catch (Exception e) {
			// Any failure shows the same no-phone toast and falls through to return whatever was
			// found so far, usually "".
			Toast.makeText(ActivityAddPhone.this, ActivityAddPhone.this.getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
		}
		return phoneResult;
	}

}
