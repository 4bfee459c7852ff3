/*
 * Shows the user's customised entries in a drag-sortable list: app functions when mType is 0, home
 * devices when it is 1. Taps lead to gesture binding, to fast-call, mode or volume setup, or to
 * direct execution when the host is the floating SuspendMainActivity. mDataList and mFastCallList
 * are handed to async tasks along with m_handler. The handler then copies mDataList into the
 * application-wide lists and notifies the adapter. Reorder and delete tasks get the same mDataList
 * instance, so the adapter, the tasks and the handler all share one list. initView must run before
 * any refresh, because it creates the lists, adapter and popups.
 */
package com.pelsaro.easmartpower.mding.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.eading.library.draglistview.DragSortController;
import com.eading.library.draglistview.DragSortListViewMding;
import com.pelsaro.adapter.mding.custom.MCustomAppListApapter;
import com.pelsaro.asynctask.mding.add.Res2SdTask;
import com.pelsaro.asynctask.mding.fastcall.MRefreshFastCallListAsyncTask;
import com.pelsaro.asynctask.mding.main.MAppListSwapItemAsyncTask;
import com.pelsaro.asynctask.mding.main.MDeleteAppInfoAsyncTask;
import com.pelsaro.asynctask.mding.main.MRefreshAppInfoAsyncTask;
import com.pelsaro.component.mding.gesture.ChooseGestureActivity;
import com.pelsaro.component.mding.gesture.MCommonGestureViewHolder;
import com.pelsaro.component.popwindow.MdPhoneModePopup;
import com.pelsaro.component.popwindow.MdPhoneVolumePopup;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityAddPhone;
import com.pelsaro.easmartpower.mding.data.Defines;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;
import com.pelsaro.easmartpower.mding.fastcall.MFastCallActivity;
import com.pelsaro.easmartpower.mding.suspend.device.MSuspendDeviceActivity;
import com.pelsaro.easmartpower.mding.suspend.fastcall.MSuspendFastCallActivity;
import com.pelsaro.easmartpower.mding.suspend.main.SuspendMainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Tab页
 */
public class MCustomFragment extends BaseAppFragment implements
        MdPhoneVolumePopup.IMdVolumeListener, MdPhoneModePopup.IMdModeListener {

    /**
     * Index into mDataList of the last tapped row, which is the list position minus one.
     * onVolumeChange and onSaveMode write to this row, so it must be set by a tap before either
     * popup reports back.
     */
    private int mCurPosition;
    /**
     * Read from the "type" argument in onCreate. For any value other than 0 or 1, onItemClick
     * matches neither branch and a tap does nothing.
     */
    protected int mType; //0:app  1:etg(device)

    /**
     * Guards the check-and-set of isLoading in refreshLocalDataStart. The handler clears the flag
     * on message codes 5 and 2, which lets the next reload start.
     */
    private Object loadingLock = new Object();
    private boolean isLoading;
        /**
         * Read from the "isSuspand" argument. When true, long-press deletion is disabled.
         */
        protected boolean isSuspand;
    
    protected DragSortListViewMding mListView;
    /**
     * Created once in initView and only mutated afterwards, never replaced. The adapter and the
     * refresh, swap and delete tasks all hold this same instance.
     */
    protected List<MConfigInfoVO> mDataList;
    /**
     * Shared with the adapter and the fast-call refresh task. Handler code 788 copies it into the
     * application's fast-call list.
     */
    private List<MFastDialMsgInfoVO> mFastCallList;
    protected MCustomAppListApapter mAdapter;
    private MdPhoneModePopup mdPhoneModePopup;
    private MdPhoneVolumePopup mdPhoneVolumePopup;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null. A fragment created without arguments throws
        // NullPointerException on the getInt call.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mType = bundle.getInt("type", 0);
        isSuspand = bundle.getBoolean("isSuspand", false);
    }
    
    @Override
    public void onResume() {
        // Only redraws from the current mDataList. No reload is started here; reloads come from
        // initView and refreshUI.
        super.onResume();
        refreshLocalDataComplete();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.m_config_app_list_cp, container, false);
        // Popups are centred on this view through mContentView.get() in showModelDialog and
        // showVolumnDialog.
        mContentView = new WeakReference<View>(layoutView);
        initView(layoutView);
        return layoutView;
    }

    @Override
    public void onStateChanged(Message msg) {
    }
    
    @Override
    protected void initMessageHandler() {
        // The handler is built from the host activity's inner MessageHandler class, so mActivity
        // must still reference a live activity when this runs. Any exception thrown while handling
        // a message is caught and dropped.
        m_handler = mActivity.get().new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    int what = msg.what;
                    Bundle bundle = msg.getData();
                    switch (what) {
                        // Local reload finished. The list is copied into the app or device list
                        // chosen by mType, and isLoading is cleared so another reload may start.
                        case 5:
                            isLoading = false;
                            if (mType == 0) {
                                eaApp.getmConfigDataList().clear();
                                eaApp.getmConfigDataList().addAll(mDataList);
                            } else {
                                eaApp.getmDeviceConfigDataList().clear();
                                eaApp.getmDeviceConfigDataList().addAll(mDataList);
                            }
                            refreshLocalDataComplete();
                            break;
                        // Fast-call reload finished. The shared application fast-call list is
                        // replaced by this fragment's copy.
                        case 788:
                            eaApp.getmFastCallList().clear();
                            eaApp.getmFastCallList().addAll(mFastCallList);
                            refreshFastCallComplete();
                            break;
                        // Delete finished. The progress dialog is closed with the "msg" string
                        // from the bundle, then the same copy-and-redraw steps as code 5 follow.
                        case 2:
                            String msgDelete = bundle.getString("msg");
                            mActivity.get().dismissProgressDialog(msgDelete);
                            isLoading = false;
                            if (mType == 0) {
                                eaApp.getmConfigDataList().clear();
                                eaApp.getmConfigDataList().addAll(mDataList);
                            } else{
                                eaApp.getmDeviceConfigDataList().clear();
                                eaApp.getmDeviceConfigDataList().addAll(mDataList);
                            }
                            refreshLocalDataComplete();
                            break;
                        default:
                            break;
                    }
                    
                } catch (Exception e) {

                }
            }

        };
    }
    
    /**
     * 初始化界面信息
     *
     * @param parentView
     */
    private void initView(View parentView) {
        mListView = (DragSortListViewMding) parentView.findViewById(R.id.config_content_customPage_listView);


        // The adapter receives these exact list objects, which is why later code only edits them
        // in place.
        mDataList = new ArrayList<MConfigInfoVO>();
        mFastCallList = new ArrayList<MFastDialMsgInfoVO>();
        mAdapter = new MCustomAppListApapter(getActivity(), mDataList, mFastCallList);
        // 不是悬浮窗中显示手势开启管理的图标
        if (!(mActivity.get() instanceof SuspendMainActivity)) {
            mAdapter.setOnGestureContentClickListener(onGestureContentClickListener);
        }
        // Three image loaders are configured: device images and setting images are tied to the
        // current user's session id, and the local loader takes only a placeholder drawable.
        mAdapter.initDeviceImageLoader(getActivity(), R.drawable.device_edit_template, eaApp.getImgDir(),
                eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());
        mAdapter.initSettingImageLoader(getActivity(), R.drawable.airconditioner, eaApp.getSettingImgDir(),
                eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());
        mAdapter.initLocalImageLoader(getActivity(), R.drawable.device_edit_template);
        mListView.setDropListener(onDrop);
        
        // Dragging starts on a long press of the item's image content view. Sorting is on and
        // click-to-remove is off, so the list is only reordered through onDrop.
        DragSortController c = new DragSortController(mListView);
        c.setDragHandleId(R.id.device_tree_list_item_ImageContent);
        c.setClickRemoveId(R.id.click_remove);
        c.setRemoveEnabled(false);
        c.setSortEnabled(true);
        c.setDragInitMode(DragSortController.ON_LONG_PRESS);
        mListView.setFloatViewManager(c);
        mListView.setOnTouchListener(c);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickedListener);
        mListView.setOnItemLongClickListener(onItemLongClickListener);
        // Each popup is created once and reused. Its dismiss listener clears the auto-to-gesture
        // flag so the next opening starts without it.
        mdPhoneModePopup = new MdPhoneModePopup(mActivity.get(), this);
        mdPhoneModePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mdPhoneModePopup.isAuto2Gesture()) {
                    mdPhoneModePopup.setAuto2Gesture(false);
                }
            }
        });

        mdPhoneVolumePopup = new MdPhoneVolumePopup(mActivity.get(), this);
        mdPhoneVolumePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                if (mdPhoneVolumePopup.isAuto2Gesture()) {
                    mdPhoneVolumePopup.setAuto2Gesture(false);
                }
            }
        });
        // The volume popup may take keyboard input; the window pans instead of resizing when the
        // keyboard shows.
        mdPhoneVolumePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mdPhoneVolumePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The function lists are prepared with the host's language flag before Res2SdTask runs
        // with ActivityAddPhone.pic_id.
        ActivityAddPhone.initFunctionLists(mActivity.get().isChiniese());
        Res2SdTask res2Sdcard = new Res2SdTask(getActivity(), ActivityAddPhone.pic_id);
        res2Sdcard.execute();
        // The first load of both lists. Until the handler reports back, the adapter shows empty
        // lists.
        refreshFastCallStart();
        refreshLocalDataStart();
    }
    
    // 手势内容点击
    private MCommonGestureViewHolder.OnGestureContentClickListener onGestureContentClickListener = new MCommonGestureViewHolder.OnGestureContentClickListener() {

        @Override
        public void onGestureClicked(MConfigInfoVO data, int position) {
            setGesture(position);
        }
    };


    /**
     * 拖动监听
     */
    private DragSortListViewMding.DropListener onDrop = new DragSortListViewMding.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Equal indices mean the row was dropped where it started, so nothing is reordered or
            // saved. The moved item is read before removeItem so it can be reinserted at the
            // target.
            if (from != to) {
                // 处理等待被取代的VO
                MConfigInfoVO configVOTarget = mDataList.get(from);
                mAdapter.removeItem(from);
                mAdapter.insertItem(configVOTarget, to);
                mAdapter.notifyDataSetChanged();
                // Saves the new order of mDataList in the background.
                startSwap();
            }
        }

    };

    /**
     * 设置点击事件监听
     */
    private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of mDataList indices; for example, position 1 maps to
            // index 0. Position 0 gives -1, so get() throws and the catch shows the open-error
            // toast.
            mCurPosition = position - 1;
            try {
                // 如果加载展示的是APP或详情的视图，将程序关闭打开应用(EVP3或ETG)
                String functionName;
                int functionType;
                if (mType == 0) { // APP列表数据
                    functionType = mDataList.get(position - 1).getType();
                    functionName = mDataList.get(position - 1).getFunctionName();
                    if (mActivity.get() instanceof SuspendMainActivity) {
                        // 快速拨号需先确定拨打的号码
                        if (MdingPhoneFunc.fastcall.equals(functionName)) {
                            MConfigDataController configFastController = new MConfigDataController(
                                    getActivity());
                            // Loads the current user's fast-dial entries with argument 0. Their
                            // count chooses the path: none shows a prompt toast, exactly one runs
                            // the function at once, and two or more open MSuspendFastCallActivity
                            // with request code 1 so one can be picked.
                            List<MFastDialMsgInfoVO> lis = configFastController.queryFastDialInfo(eaApp
                                    .getCurUser().getUserName(), 0);
                            int nums = lis.size();
                            if (nums == 0) { // 没有快速拨号信息，提示先设置
                                MCustomFragment.this.mActivity.get().showToastMessage(
                                        getString(R.string.m_custom_fragment_set_num), functionType);
                            } else if (nums == 1) { // 只有一条快速拨号信息，直接执行
                                doExecuteFunction(mDataList.get(position - 1).getId());
                            } else { // 两条及以上快速拨号信息
                                // 显示快速拨号列表，用以选择拨打哪一条。
                                MCustomFragment.this.mActivity.get().doStartActivityForResult(mActivity.get(),
                                        MSuspendFastCallActivity.class, 1,
                                        "showBackground", false);
                            }
                        } else {
                            // 进行执行定制功能
                            doExecuteFunction(mDataList.get(position - 1).getId());
                        }
                    } else {
                        // Outside the floating window, fast-call, mode and volume entries open a
                        // two-item menu. Every other function goes straight to gesture binding.
                        if (MdingPhoneFunc.fastcall.toString().equals(functionName)) {
                            showFastCallDialog(mCurPosition);
                        } else if (MdingPhoneFunc.mode.equals(functionName)) {
                            showModelDialog(mCurPosition);
                        } else if (MdingPhoneFunc.volume.toString().equals(functionName)) {
                            showVolumnDialog(mCurPosition);
                        } else {
                            // 提示进行手势关联吧，弹出手势mapping popup
                            setGesture(mCurPosition);
                        }
                    }
                } else if (mType == 1) { // ETG（家居设备数据）
                    // Device entries open MSuspendDeviceActivity with the row id inside the
                    // floating window, and gesture binding elsewhere.
                    if (mActivity.get() instanceof SuspendMainActivity) {
                        Intent intent = new Intent(mActivity.get(), MSuspendDeviceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", mDataList.get(mCurPosition).getId());
                        bundle.putBoolean("showBackground", false);
                        intent.putExtras(bundle);
                        mActivity.get().startActivityForResult(intent, 1);
                    } else {
                        // 进行手势关联
                        setGesture(mCurPosition);
                    }
                }
            } catch (Exception ex) { // 可能数组越界
                mActivity.get().showToastMessage(getString(R.string.m_custom_fragment_open_error), 0);
            }
        }
    };

    /**
     * 长按弹出删除对话框（悬浮窗中不处理）
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press in both modes; in floating mode no dialog is
            // shown.
            if (!isSuspand) {
                showDeleteDialog(position - 1);
            }
            return true;
        }
    };

    /**
     * 打开手势选择界面
     */
    public void setGesture(int position) {
        // The row index is also used as the request code, so the activity result comes back tagged
        // with the row. An invalid index throws here uncaught.
        MConfigInfoVO wrapper = mDataList.get(position);
        Intent it = new Intent(mActivity.get(), ChooseGestureActivity.class);
        it.putExtra(ChooseGestureActivity.KEY_Id, wrapper.getId());
        mActivity.get().startActivityForResult(it, position);
    }
    
    @Override
    public void setGestureComplete(int position, int gestureType) {
        // Updates only the in-memory row and redraws it. A bad position shows the save-gesture
        // error toast instead.
        try {
            mDataList.get(position).setGesture(gestureType);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mActivity.get().showToastMessage(getString(R.string.m_custom_fragment_save_gesture_error), 0);
        }
    }
    
    public void startSwap() {
        // The task gets the current order of mDataList together with the user name and mType.
        MAppListSwapItemAsyncTask appListSwap = new MAppListSwapItemAsyncTask(mDataList, mActivity.get(), m_handler,
                eaApp.getCurUser().getUserName(), mType);
        appListSwap.execute();
    }
    
    /**
     * 根据position删除定制APP数据
     *
     * @param position
     */
    public void deleteConfigInfo(int position) {
        // 位置不在列表中则提示删除失败
        if (position < mDataList.size() && position >= 0) {
            // Accepts indices 0 to size-1. With 3 rows, 0 to 2 go ahead, while -1 (a long press at
            // list position 0) shows the delete-fail toast.
            MDeleteAppInfoAsyncTask asyn = new MDeleteAppInfoAsyncTask(mActivity.get(), m_handler, mDataList,
                    mDataList.get(position));
            asyn.execute();
        } else {
            mActivity.get().showToastMessage(R.string.devicelist_toast_deleteFail, 0);
        }
    }
    

    private void refreshFastCallStart() {
        // The fast-call list is reloaded for the current user with argument 0. There is no loading
        // flag, so each call starts a new task.
        MRefreshFastCallListAsyncTask fastCall = new MRefreshFastCallListAsyncTask(mActivity.get(), m_handler,
                mFastCallList, 0);

        fastCall.execute(eaApp.getCurUser().getUserName());
    }

    private void refreshFastCallComplete() {
        // Redraws so rows that use mFastCallList reflect the reloaded entries.
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 长按弹出删除对话框
     *
     * @param position
     */
    private void showDeleteDialog(final int position) {
        // Deletion happens only after the positive button is pressed. The negative button just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
        builder.setTitle(R.string.devicelist_dialog_point);
        builder.setMessage(R.string.devicelist_dialog_delete);
        builder.setPositiveButton(R.string.devicelist_dialog_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteConfigInfo(position);
            }
        });

        builder.setNegativeButton(R.string.devicelist_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出快速拨号操作选择框
     * 
     * @param position
     */
    public void showFastCallDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
        builder.setItems(getResources().getStringArray(R.array.moding_list_longclick),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Menu index 0 rebinds the gesture. Any other index opens
                        // MFastCallActivity with request code 1.
                        if (which == 0) { // 重设手势
                            setGesture(position);
                        } else { // 设置常用信息
                            mActivity.get().doStartActivityForResult(mActivity.get(), MFastCallActivity.class,
                                    1);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    public void showModelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
        builder.setItems(getResources().getStringArray(R.array.moding_list_model_clickMenu),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 rebinds the gesture. Otherwise the mode popup gets the row's id,
                        // is flagged as opened from an item click, and is shown centred on the
                        // content view.
                        if (which == 0) { // 重设手势
                            setGesture(position);
                        } else { // 弹出设置
                            mdPhoneModePopup.setItemId(mDataList.get(position).getId());
                            mdPhoneModePopup.setFromItemClick(true);

                            mdPhoneModePopup.showAtLocation(mContentView.get(), Gravity.CENTER, 0, 0);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showVolumnDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
        builder.setItems(getResources().getStringArray(R.array.moding_list_volumn_clickMenu),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same two-way menu as the mode dialog, but it opens the volume popup for
                        // the row.
                        if (which == 0) { // 重设手势
                            setGesture(position);
                        } else { // 弹出设置
                            mdPhoneVolumePopup.setItemId(mDataList.get(position).getId());
                            mdPhoneVolumePopup.setFromItemClick(true);
                            mdPhoneVolumePopup.showAtLocation(mContentView.get(), Gravity.CENTER, 0, 0);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    private void refreshLocalDataComplete() {
        // Paired with the start log in refreshLocalDataStart to time a reload.
        Log.v("TAG", "end:" + System.currentTimeMillis());
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 请求刷新本地已下载的数据，按照类型
     */
    private void refreshLocalDataStart() {
        Log.v("TAG", "start:" + System.currentTimeMillis());
        // The lock makes check-and-set atomic, so only one local reload runs at a time. Calls made
        // while one is running are dropped, not queued. The task gets the application context
        // rather than the activity.
        synchronized (loadingLock) {
            if (!isLoading) {
                isLoading = true;
                // 异步加载本地数据
                MRefreshAppInfoAsyncTask refreshApp = new MRefreshAppInfoAsyncTask(mActivity.get()
                        .getApplicationContext(), m_handler, mDataList, mType);
                refreshApp.execute(eaApp.getCurUser().getUserName());
            }

        }
    }

    /**
     *
     * 执行各个手势的功能
     */
    private void doExecuteFunction(int id) {
        // The service intent is pinned to this app's package and carries the function id. The host
        // is then closed via doFinish, which ends the floating window after running the function.
        Intent service = new Intent(Defines.action_service_do);// 自定义的Service的action
        service.setPackage(mActivity.get().getPackageName());
        service.putExtra(Defines.action_service_doId, id);
        mActivity.get().startService(service);
        mActivity.get().doFinish();
    }

    @Override
    public void refreshUI() {
        // Reloads both lists. The local reload is skipped if one is still running.
        refreshFastCallStart();
        refreshLocalDataStart();
    }

    @Override
    public void onVolumeChange(boolean isAuto2Gesture, boolean isFromItemClick, boolean volumeUp) {
        // Up is stored as state 1 and down as 0. The value is written to the row at mCurPosition
        // and persisted with insertOrUpdateFunctionInfo. The isAuto2Gesture and isFromItemClick
        // arguments are not used.
        mdPhoneVolumePopup.dismiss();

        int status = volumeUp ? 1 : 0;

        MAppDataController fc = new MAppDataController(mActivity.get());
        mDataList.get(mCurPosition).setFunctionState(status);
        fc.insertOrUpdateFunctionInfo(mDataList.get(mCurPosition));
    }

    @Override
    public void onSaveMode(boolean isAuto2Gesture, boolean isFromItemClick, boolean voice, boolean vibrate) {
        mdPhoneModePopup.dismiss();

        // Voice adds 2 and vibrate adds 1. So voice with vibrate gives 3, voice alone 2, vibrate
        // alone 1, and neither 0. The result is saved on the row at mCurPosition.
        int status = 0;
        if (voice) {
            status = 2;
        }
        if (vibrate) {
            status += 1;
        }
        MAppDataController fc = new MAppDataController(mActivity.get());
        mDataList.get(mCurPosition).setFunctionState(status);
        fc.insertOrUpdateFunctionInfo(mDataList.get(mCurPosition));
    }

}
