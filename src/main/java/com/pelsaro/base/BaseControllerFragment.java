/*
 * Base for fragments that show one remote-controller setting and send its key commands. A setting
 * is chosen by position in the application's shared controller list (init(int) then initData()),
 * by a settingid argument or initData(String), or directly by init(AttachControllerSettingVO). The
 * settingid and initData(String) paths swap the shared list for just that one setting, keep the
 * old list in mPreControllers and set isMding; onStop() puts the old list back. isMding also
 * decides whether initView paints a white background and whether a key goes to every matching
 * online device or only to the current one. Study, state and vibration updates reach the host
 * activity as Messages through mCallBack.
 */
package com.pelsaro.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.attach.OpControllerAsyncTask;
import com.pelsaro.asynctask.attach.StudyControllerAsyncTask;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.component.popwindow.EAStudyPopWindow;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnStudyCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseControllerFragment extends BaseFragment implements
        AttachGuideController.OnGuideActionListener {

    protected static final String TAG = "BaseControllerFragment";

    protected List<AttachControllerKey2ValueVO> mCurKey2Values;

    protected AttachControllerSettingVO mCurSettingInfo;

    protected WeakReference<View> mContentView;

    /**
     * Index into eaApp.getControllers(); init(AttachControllerSettingVO) sets it to
     * Integer.MAX_VALUE, which always fails the bounds check in initData()'s position branch, so
     * the given setting is kept there.
     */
    protected int mPosition;

    protected Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap;

    protected EAStudyPopWindow popWindow;

    protected StudyControllerAsyncTask studyTask;

    protected boolean isInit;

    protected OnStudyCompleteListener onStudyCompleteListener;

    protected boolean isStudying;

    protected OpControllerAsyncTask opTask;

    /**
     * Set true only by the paths that swap in a single setting, and false by initData()'s position
     * branch.
     */
    protected Boolean isMding;
    
    /**
     * Snapshot of the shared controller list taken before it is replaced, restored in onStop().
     */
    List<AttachControllerSettingVO> mPreControllers;
    
    private PreferenceUtil preUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preUtil = new PreferenceUtil(getActivity());
    }

    public void init(int position) {
        mPosition = position;
    }

    public void init(AttachControllerSettingVO settingVO) {
        this.mCurSettingInfo = settingVO;
        mPosition = Integer.MAX_VALUE;
        // The setting is taken as given, so the shared controller list is left untouched on this
        // path.
        this.mCurKey2Values = this.mCurSettingInfo.getKey2Values();
        this.initKey2ValuesMap(this.mCurKey2Values);
    }

    protected void initData() {
        try {
            // A settingid argument takes priority over mPosition; the setting is then loaded by id
            // rather than taken from the shared list.
            if (getArguments() != null
                    && getArguments().getString("settingid") != null) {
                mCurSettingInfo = new AttachRemoteController(
                        mActivity.get())
                        .querySingleSettingInfo(getArguments().getString(
                                "settingid"), true);
                mCurKey2Values = mCurSettingInfo.getKey2Values();
                initKey2ValuesMap(mCurKey2Values);
                // The copy has to be made before clear(), because the shared list object itself is
                // emptied next.
                mPreControllers = new ArrayList<AttachControllerSettingVO>();
                mPreControllers.addAll(eaApp.getControllers());
                eaApp.getControllers().clear();
                eaApp.getControllers().add(mCurSettingInfo);
                eaApp.setCurControllerSelectedIndex(0);
                isMding = true;
                
            } else {
                // An out-of-range position keeps the current setting and map, e.g. position 3 with
                // two controllers changes nothing.
                if (mPosition < eaApp.getControllers().size()) {
                    mCurSettingInfo = eaApp.getControllers().get(mPosition);
                    mCurKey2Values = mCurSettingInfo.getKey2Values();
                    initKey2ValuesMap(mCurKey2Values);
                }
                isMding = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Puts back the list saved before the swap, so the shared list again holds the controllers
        // it had before.
        if(isMding){
            eaApp.getControllers().clear();
            eaApp.getControllers().addAll(mPreControllers);
        }
    }

    /**
     * Replaces the shared controller list with this one setting and sets isMding, like the
     * argument path of initData(); the earlier list is saved in mPreControllers for onStop().
     */
    public void initData(String settingId) {
        try {
            mCurSettingInfo = new AttachRemoteController(
                    mActivity.get()).querySingleSettingInfo(settingId, true);
            mCurKey2Values = mCurSettingInfo.getKey2Values();
            initKey2ValuesMap(mCurKey2Values);
            mPreControllers = new ArrayList<AttachControllerSettingVO>();
            mPreControllers.addAll(eaApp.getControllers());
            eaApp.getControllers().clear();
            eaApp.getControllers().add(mCurSettingInfo);
            eaApp.setCurControllerSelectedIndex(0);
            isMding = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initView(View parent) {
        // Only a fragment showing a single swapped-in setting gets the white background.
        if(isMding){
            parent.setBackgroundColor(getResources().getColor(R.color.bg_color_white));
        }
    }

    @SuppressLint("UseSparseArrays")
    protected void initKey2ValuesMap(List<AttachControllerKey2ValueVO> key2Values) {
        key2ValuesMap = new HashMap<Integer, AttachControllerKey2ValueVO>();
        for (AttachControllerKey2ValueVO key2Value : key2Values) {
            key2ValuesMap.put(key2Value.getPosition(), key2Value);
        }
    }

    public void setPPlus() {

    }

    public void setPMinus() {

    }

    public void convertStudyState(boolean isStudying) {
        this.isStudying = isStudying;
        Log.v(TAG, "convertStudyState");
    }

    /**
     * study完成 原地研究
     * 
     * @param isStudySucc
     */
    public void studyComplete(boolean isStudySucc) {

    }

    /**
     * study完成 添加按钮
     * 
     * @param data
     */
    public void addButtonComplete(Intent data) {

    }

    /**
     * study完成 编辑旧的
     * 
     * @param data
     */
    public void editButtonComplete(Intent data) {

    }

    /**
     * Maps the study flag to a state number: 1 while studying, otherwise 0.
     */
    protected int getCurrentState() {
        int state = 0;
        if (isStudying) {
            state = 1;
        }
        return state;
    }

    /**
     * Sends a Message whose bundle holds controller_key 12291 to the host's callback;
     * sendOperateCommond calls this after every command.
     */
    protected void vibrator() {
        if (mCallBack != null) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("controller_key", 12291);
            msg.setData(bundle);
            mCallBack.onChanged(msg);
        }
    }

    /**
     * Reads a stored boolean flag under key; preUtil is created in onCreate, so this and
     * saveInitInfo must not run earlier.
     */
    protected boolean isInit(String key) {
        return preUtil.getBooleanValue(key);
    }

    protected void saveInitInfo(String key, boolean value) {
        preUtil.saveBooleanInfo(key, value);
    }

    /**
     * onWindowDismiss cancels the study and then lets a subclass react through
     * changedStudyState(); onDismiss only cancels.
     */
    protected EAStudyPopWindow.OnStudyPopWindowDismissListener onStudyPopWindowListener = new EAStudyPopWindow.OnStudyPopWindowDismissListener() {

        @Override
        public void onWindowDismiss() {
            System.out.println("onWindowDismiss");
            cancelStudy();
            changedStudyState();

        }

        @Override
        public void onDismiss() {
            System.out.println("onDismiss");
            cancelStudy();
        }

    };

    public void dismissWindow() {
        // popWindow has to be set by a subclass before this or cancelStudy() runs.
        popWindow.dismiss();
    }

    /**
     * @category 取消学习
     */
    public void cancelStudy() {
        dismissWindow();
        // A study task may never have started, so only an existing one is cancelled.
        if (studyTask != null) {
            studyTask.cancelMe(true);
        }
    }

    public void changedStudyState() {

    }

    public View getContentView() {
        // Returns null once the view has been collected, since only a weak reference is kept.
        return mContentView.get();
    }

    public void setOnStudyCompleteListener(
            OnStudyCompleteListener onStudyCompleteListener) {
        this.onStudyCompleteListener = onStudyCompleteListener;
    }

    protected void sendOperateCommond(AttachControllerKey2ValueVO key2Value,
            boolean isLongClicked) {
        // The session id stays empty when the application has no current user.
        String sessionId = "";
        if (eaApp.getCurUser() != null) {
            sessionId = eaApp.getCurUser().getSessionId();
        }

        if (isMding) {
            // Each online device whose first attachment has type 03010000 gets its own task, and
            // devices with no attachments are skipped; e.g. with three online devices of which one
            // matches, one task starts. opTask keeps only the last task started.
            for (DeviceInfoVO device : eaApp.getAllDeviceList()) {
                boolean isOnline = device.getDeviceState();
                if (isOnline) {
                    List<AttachmentInfo> attachs = device
                            .getAttachmentList();
                    if (attachs.size() == 0) {
                        continue;
                    }
                    AttachmentInfo info = attachs.get(0);
                    String type = info.getType();
                    if ("03010000".equals(type)) {
                        opTask = new OpControllerAsyncTask(getActivity(),
                                m_handler, device, key2Value, isLongClicked);
                        opTask.execute(new String[] { sessionId,
                                NetWorkUtil.getWifiSSID(getActivity()) });
                    }
                }
            }
        } else {
            // Outside the single-setting mode only the application's current device gets the
            // command.
            opTask = new OpControllerAsyncTask(getActivity(), m_handler,
                    eaApp.getCurDeviceInfo(), key2Value, isLongClicked);
            opTask.execute(new String[] { sessionId,
                    NetWorkUtil.getWifiSSID(getActivity()) });
        }
        // 震动
        vibrator();
    }

    /**
     * Reports a study state under controller_key, the same key vibrator() uses with its fixed
     * value, so the host tells the two apart by the number.
     */
    public void changedStudyState(int state) {
        if (mCallBack != null) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("controller_key", state);
            msg.setData(bundle);
            mCallBack.onChanged(msg);
        }
    }

}
