/*
 * Drives an air-conditioner remote page. Learned keys are grouped by mode and then by temperature
 * string in mKey2ValueMap, shown through the center and mode-switch holders, and sent as operate
 * commands when tapped. Learning a key starts in studyStart. It picks the next free position and
 * runs a study task, and handler message 401 or 402 reports the result. On success the popup
 * offers to save the signal as the power key or as a mode/temperature/wind key. saveButtonInfo
 * runs an update task, and message 403 merges the saved key into the map. mIsGuide marks a guided
 * flow begun through onAction; it decides which state code is reported and whether the guide
 * activity opens at the end.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;
import com.pelsaro.asynctask.attach.OpControllerAsyncTask;
import com.pelsaro.asynctask.attach.RefreshAttachAirKeyInfoAsyncTask;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.asynctask.attach.UpdateKeyInfoAsyncTask;
import com.pelsaro.base.BaseControllerFragment;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.component.attach.air.AttachAirCenterViewHolder;
import com.pelsaro.component.attach.air.AttachAirModelSwitchViewHolder;
import com.pelsaro.component.attach.air.AttachAirStudyMenuViewHolder;
import com.pelsaro.component.popwindow.EAStudyPopWindow;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachAirFragment extends BaseControllerFragment {
	private AttachAirStudyMenuViewHolder.OnAirSavedListener onAirSavedListener=new AttachAirStudyMenuViewHolder.OnAirSavedListener(){
		@Override
		public void onPowerClicked() {
			// Set before saving so saveButtonInfoComplete, run on message 403, treats the result
			// as the power key.
			isPowerStudying = true;
			boolean isGuide=mIsGuide;
			// A null model selects the power branch; temperature and wind are ignored there.
			saveButtonInfo(null, 0, null);
			if(isGuide){
				// A guided flow reports 12289 through the inherited overload and ends the guide;
				// otherwise the plain state change is sent.
				changedStudyState(12289);
				mIsGuide = false;
			}else{
   				changedStudyState();
			}
		}
		@Override
		public void onModelAndTemp(EAAirModelEnum model, int temperature,
				EAAirWindEnum wind) {
			System.out.println("onModelAndTemp");
			boolean isGuide=mIsGuide;
			// Cleared so saveButtonInfoComplete merges the key into mKey2ValueMap instead of
			// rechecking the power key.
			isPowerStudying = false;
			saveButtonInfo(model, temperature, wind);
			if(isGuide){
				changedStudyState(12289);
				// At the end of a guided save, the guide activity opens with the tag "airEnd".
				mActivity.get().doStartActivityForReq(mActivity.get(),
						AttachGuideStudyActivity.class, 0, "airEnd", 0);
				mIsGuide = false;
			}else{
				changedStudyState();
			}
		}
		@Override
		public void onCancel() {
			cancelStudy();
			changedStudyState();
		}};
	private AttachAirModelSwitchViewHolder.OnModelSelectedListener onModelSelectedListener=new AttachAirModelSwitchViewHolder.OnModelSelectedListener(){

		@Override
		public void onSelected(EAAirModelEnum model, boolean isEnable) {
			// isEnable is not used; the center shows the chosen mode's temperature groups.
			mCenterHolder.setModel(model, mKey2ValueMap.get(model));
		}};
	
	private AttachAirCenterViewHolder.OnSelectModelListener onSelectModelListener=new AttachAirCenterViewHolder.OnSelectModelListener(){
		@Override
		public void onSelected(AttachControllerKey2ValueVO key2Value){
			sendOperateCommond(key2Value, false);
		}
	};

	/**
	 * The key being learned; studyStart creates it and saveButtonInfo fills in its key, mode, wind
	 * and temperature.
	 */
	protected AttachControllerAirKey2ValueVO mCurKey2Value;
	/**
	 * Either found among mCurKey2Values by validPowerKey2Value or a placeholder built there.
	 */
	protected AttachControllerKey2ValueVO mPowerKey2Value;
	private AttachAirCenterViewHolder mCenterHolder;
	private AttachAirModelSwitchViewHolder mSwitchHolder;
	private ImageButton mPowerBtn;
	private ImageButton mModeBtn;
	private OpControllerAsyncTask opTask;
	/**
	 * Mode, then temperature string, then keys sorted by wind. It is rebuilt in loadInitDateStart
	 * and extended in saveButtonInfoComplete.
	 */
	private Map<EAAirModelEnum,Map<String,List<AttachControllerAirKey2ValueVO>>> mKey2ValueMap;
	private boolean mIsGuide;
	private boolean isPowerStudying;
	@Override
	protected void initMessageHandler() {
		m_handler = this.mActivity.get().new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception is printed and that message is dropped.
				try{
					int what = msg.what;
					Bundle data = msg.getData();
					String str = null;  
					switch (what) {
					case 321:
						str = data.getString("msg");
						mActivity.get().showLogout(str);
						break;
					case 339:
						str = data.getString("msg");
						mActivity.get().dismissProgressDialog(str);
						break;
					// 401 means learning succeeded; 402 shows the message, reports failure and a
					// state change.
					case 401:
						studyComplete(true);
						break;
					case 402:
						 str = data.getString("msg");
						mActivity.get().showToastMessage(str, Toast.LENGTH_LONG);
						studyComplete(false);
						changedStudyState();
						break;
					case 403:
						saveButtonInfoComplete();
						break;
					
					case 385:
						loadInitDateComplete();
						break;
					default:
						break;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
	}
	protected void loadInitDateStart() {
		// A fresh map is handed to the refresh task to fill; loadInitDateComplete reads it when
		// message 385 arrives.
		mKey2ValueMap = new HashMap<EAAirModelEnum,Map<String,List<AttachControllerAirKey2ValueVO>>>(); 
		RefreshAttachAirKeyInfoAsyncTask task = new RefreshAttachAirKeyInfoAsyncTask(
				mActivity.get(), m_handler, mKey2ValueMap, mCurKey2Values, null);
		task.execute(new String[0]);
	}
	protected void loadInitDateComplete() {
		mSwitchHolder.initData(mKey2ValueMap);
		if(mKey2ValueMap.size()>0){
			// The first entry of a HashMap is used, and its iteration order is not defined, so the
			// mode shown first is not fixed.
			EAAirModelEnum model=mKey2ValueMap.entrySet().iterator().next().getKey();
			mSwitchHolder.doValid(model, true);
			mCenterHolder.setModel(model,mKey2ValueMap.get(model),true);
		}else if(mPowerKey2Value!=null&&mPowerKey2Value.getValue()==null&&mPosition==this.eaApp.getCurControllerSelectedIndex()&&!AttachManager.isContainsController(mCurSettingInfo.getCode(),eaApp.getControllers())){
			if(isInit("guide_air")){
				mActivity.get().doStartActivityForReq(mActivity.get(),AttachGuideStudyActivity.class, 0, "air", 0);
			}
		}
	}
	
	
	@Override
	public void onStateChanged(Message msg){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("BaseControllerFragment", "onCreate");
		initData();
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSwitchHolder.clear();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("BaseControllerFragment", "onCreateView");
		View layoutView = inflater.inflate(
				R.layout.attach_controller_air_main_cp, container, false);
		// Kept weakly; showWindow uses it as the popup's anchor.
		mContentView = new WeakReference<View>(layoutView);
		initView(layoutView);
		return layoutView;
	}

	@Override
	protected void initView(View parent) {
		super.initView(parent);
		mCenterHolder=new AttachAirCenterViewHolder(parent);
		mSwitchHolder=new AttachAirModelSwitchViewHolder(parent);
		mModeBtn = (ImageButton)parent.findViewById(R.id.attach_control_air_more);
		popWindow = new EAStudyPopWindow(parent.getContext());
		popWindow.setOnAirSavedListener(onAirSavedListener);
		popWindow.setOnStudyPopWindowListener(onStudyPopWindowListener);
		mSwitchHolder.setOnModelSelectedListener(onModelSelectedListener);
		// mPowerBtn must be assigned before validPowerKey2Value runs below, since that call
		// validates the button's state.
		mPowerBtn=(ImageButton)parent.findViewById(R.id.attach_control_air_power);
		mPowerBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The center shows power-off before the power key is sent.
				mCenterHolder.setPowerOff();
				sendOperateCommond(mPowerKey2Value, false);
			}});
		mModeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mActivity.get().doStartActivityForResult(mActivity.get(), AttachAirRecordListActivity.class, 0, "settingInfo", mCurSettingInfo);
				}
		});
		mCenterHolder.setOnSelectModelListener(onSelectModelListener);
		validPowerKey2Value();
		loadInitDateStart();
	}

	/**
	 * Example: keys at positions 2 and 0 with no power name make the position-0 key the power key.
	 * With no match, a placeholder keyed "power" at position 0 with code "03" and no value is
	 * built, and the button state is not validated.
	 */
	private void validPowerKey2Value() {
		if(mPowerKey2Value==null){
			for(AttachControllerKey2ValueVO tempVO : mCurKey2Values){
				if(tempVO.getPosition()==0||tempVO.getKey().contains("power_on")||tempVO.getKey().contains("power_off")){
					mPowerKey2Value=tempVO;
					break;
				}
			}
		}
		if(mPowerKey2Value!=null){
			AttachManager.validButtonState(mPowerKey2Value, mPowerBtn, 0);
		}else{
			mPowerKey2Value = new AttachControllerKey2ValueVO();
			mPowerKey2Value.setKey("power");
			mPowerKey2Value.setPosition(0);
			mPowerKey2Value.setCode("03");
		}
	}

	@Override
	public void convertStudyState(boolean isInStudy) {
		super.convertStudyState(isInStudy);
		// Only entering study starts learning; leaving it does nothing more here.
		if(isInStudy){
			studyStart();
		}
	}
			
	/**
	 * Sends mCurKey2Value, so studyStart must create it first.
	 */
	protected void sendStudyCommond(){
		sendStudyCommond(mCurKey2Value);
	}
	
	protected void sendStudyCommond(AttachControllerKey2ValueVO key2Value){
		this.studyTask = new StudyControllerAsyncTask(
				this.getActivity(), this.m_handler, this.eaApp.getCurDeviceInfo(),
				key2Value, this.mCurSettingInfo);
		this.studyTask.execute(new String[0]);
	}
	
	
	public void studyStart(){
		// In a guided flow the popup is not shown here; studyComplete shows it on success.
		if(!mIsGuide){
			showLoadingWindow();
			showWindow();
		}
		// The sort works on a copy, so the order of mCurKey2Values is untouched.
		List<AttachControllerKey2ValueVO> temp=new ArrayList<AttachControllerKey2ValueVO>();
		temp.addAll(mCurKey2Values);
		// Sorted by position, descending. A remote without keys yet counts from the power key's
		// position.
		Collections.sort(temp,
				new Comparator<AttachControllerKey2ValueVO>() {
					@Override
					public int compare(AttachControllerKey2ValueVO o1,
							AttachControllerKey2ValueVO o2) {
						try {
							// Any exception while comparing makes the result 1.
							return Integer.valueOf(o2.getPosition()).compareTo(
									Integer.valueOf(o1.getPosition()));
						} catch (Exception ex) {

						}
						return 1;
					}
				});
		// Example: positions 0, 3 and 5 sort to 5, 3, 0, giving 6; with no keys, the power key's
		// position 0 gives 1.
		int position=(temp.isEmpty()?mPowerKey2Value:temp.get(0)).getPosition()+1;
		mCurKey2Value = new AttachControllerAirKey2ValueVO();
		mCurKey2Value.setCode(mCurSettingInfo.getCode());
		mCurKey2Value.setSettingId(mCurSettingInfo.getId());
		mCurKey2Value.setPosition(position);
		sendStudyCommond();	
	}

	@Override
	public void studyComplete(boolean isStudySucc) {
		if(isStudySucc){
			mActivity.get().showToastMessage(getString(R.string.m_attach_air_fragment_study_success),Toast.LENGTH_LONG);
			// Guided study skipped showWindow in studyStart, so the popup is shown here before the
			// menu.
			if(mIsGuide){
				showWindow();
			}
			showMenuWindow();
			if(onStudyCompleteListener!=null){
				onStudyCompleteListener.onSucc();
			}
		}else{
			// On failure the popup closes and the listener, if any, hears onFail.
			popWindow.dismiss();
			if(onStudyCompleteListener!=null){
				onStudyCompleteListener.onFail();
			}
		}
	}
	
	
	public void saveButtonInfo(EAAirModelEnum model,int temperature,EAAirWindEnum wind){
		popWindow.dismiss();
		if(model==null){
			//开关
			mPowerKey2Value.setValue(mCurKey2Value.getValue());
			UpdateKeyInfoAsyncTask task=new UpdateKeyInfoAsyncTask(mActivity.get(), 
					m_handler,mPowerKey2Value, null,eaApp.getCurControllerInfo());
			task.execute("");
		}else{
			// The key name is built from mode, temperature and wind by AttachManager.getKey.
			mCurKey2Value.setKey(AttachManager.getKey(model, temperature, wind));
			mCurKey2Value.setValue(mCurKey2Value.getValue());
			mCurKey2Value.setModel(model);
			mCurKey2Value.setWind(wind);
			mCurKey2Value.setTemperature(temperature);
			UpdateKeyInfoAsyncTask task=new UpdateKeyInfoAsyncTask(mActivity.get(), 
					m_handler,mCurKey2Value, null,eaApp.getCurControllerInfo());
			task.execute("");
		}
	}

	protected void saveButtonInfoComplete() {
		// Runs on message 403; the isPowerStudying flag set by the chosen save path decides the
		// branch.
		if(isPowerStudying){
			validPowerKey2Value();
		}else{
			EAAirModelEnum model=mCurKey2Value.getModel();
			// The temperature becomes the inner map key, for example 26 becomes "26".
			String temp=String.valueOf(mCurKey2Value.getTemperature());
			if(mKey2ValueMap.containsKey(model)){
				if(!mKey2ValueMap.get(model).containsKey(temp)){
					mKey2ValueMap.get(model).put(temp, new ArrayList<AttachControllerAirKey2ValueVO>());
				}
				List<AttachControllerAirKey2ValueVO> key2Values=mKey2ValueMap.get(model).get(temp);
				// A key already in the list is not added again; a new one triggers a re-sort by
				// wind.
				if(!key2Values.contains(mCurKey2Value)){
					key2Values.add(mCurKey2Value);
					sortKey2Value(key2Values);
				}
			}else{
				// A mode not seen before gets a new inner map with a one-item list, which needs no
				// sort.
				List<AttachControllerAirKey2ValueVO> key2Values=new ArrayList<AttachControllerAirKey2ValueVO>();
				key2Values.add(mCurKey2Value);
				HashMap<String, List<AttachControllerAirKey2ValueVO>> map=new HashMap<String, List<AttachControllerAirKey2ValueVO>>();
				map.put(temp, key2Values);
				mKey2ValueMap.put(model, map);
			}
			// The center shows the mode with the saved key, and the switch marks that mode valid.
			mCenterHolder.setModel(model,mKey2ValueMap.get(model),mCurKey2Value);
			mSwitchHolder.doValid(model);
		}
	}
	
	private void sortKey2Value(List<AttachControllerAirKey2ValueVO> key2Values) {
		Collections.sort(key2Values, new Comparator<AttachControllerAirKey2ValueVO>(){
			@Override
			public int compare(AttachControllerAirKey2ValueVO o1,
					AttachControllerAirKey2ValueVO o2) {
				// Wind values are enums, so keys sort by declaration order of EAAirWindEnum.
				return o1.getWind().compareTo(o2.getWind());
			}});
		
	}

	public void showWindow(){
		// The popup sits at the bottom centre of the fragment's root view.
		popWindow.showAtLocation(mContentView.get(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showLoadingWindow(){
		popWindow.showLoadingView();
	}
	
	public void showMenuWindow(){
		popWindow.showAirStudyMenu();
	}
	
	@Override
	public void changedStudyState() {
		// With no callback attached, nothing is sent; otherwise the host receives "controller_key"
		// 12289.
		if(mCallBack != null){
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("controller_key", 12289);
			msg.setData(bundle);
			mCallBack.onChanged(msg);
		}
	}
	
	@Override
	public void cancelStudy() {
		super.cancelStudy();
		mIsGuide = false;
		// Cancelling ends any guided flow and stores false under "guide_air".
		saveInitInfo("guide_air", false);
	}

	@Override
	public void onAction(String actionName,String flag) {
		// Every action sets the guided flag first; actions other than the three named ones clear
		// it again.
		mIsGuide = true;
		if("studyloading".equals(actionName)){
			// Guided study starts without the loading popup, because mIsGuide is now true.
			studyStart();
		}else if("start".equals(actionName)){
			changedStudyState(12290);
		}else if("continue".equals(actionName)){
			String tag="guide_title";
			// The init menu is placed at the screen position of the view tagged "guide_title"; if
			// that view is absent, nothing is shown.
			View view=mActivity.get().getContentView().findViewWithTag(tag);
			if(view!=null){
				int[] location=new int[2];
				view.getLocationOnScreen(location);
				popWindow.showAirInitMenu(location);
			}
		}else{
			saveInitInfo("guide_air", false);
			mIsGuide = false;
		}
	}
	
}
