/*
 * Shows the user's devices as a floor-sectioned, drag-sortable, pull-to-refresh list, and lets the
 * user switch devices on or off one at a time or in batches, open device, attachment and
 * controller screens, and jump between floors from a side menu with a weather panel. Data starts
 * in eaApp's cached lists, which DeviceTreeListAdapter displays. Background tasks refresh or
 * change those lists and report back through m_handler, whose message codes lead to
 * refreshDeviceInfoComplete or operateComplete; both reload the adapter. A full refresh counts as
 * successful only once the device task and the controller task have both finished, and two flags
 * track this. Positions passed to the navigation methods are indices into curDeviceList, converted
 * from list-view rows with adapter.dataPosition.
 */
package com.pelsaro.easmartpower.phone.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.info.EAWifiInfo;
import com.velneria.vo.info.WeatherInfo;
import com.velneria.vo.user.UserThemeVO;
import com.eading.library.draglistview.DragSortController;
import com.eading.library.draglistview.DragSortListView;
import com.eading.library.pullrefresh.PullToRefreshBase;
import com.eading.library.residemenu.ResideMenu;
import com.pelsaro.adapter.device.DeviceTreeListAdapter;
import com.pelsaro.asynctask.attach.AddShortcutAsyncTask;
import com.pelsaro.asynctask.attach.DeleteControllerInfoAsyncTask;
import com.pelsaro.asynctask.attach.RefreshControllerInfoAsyncTask;
import com.pelsaro.asynctask.device.DeleteDeviceAsyncTask;
import com.pelsaro.asynctask.device.DeviceSwapItemAsyncTask;
import com.pelsaro.asynctask.device.OperateAsyncTask;
import com.pelsaro.asynctask.device.PlayVoiceAsyncTask;
import com.pelsaro.asynctask.device.RefreshDeviceListAsyncTask;
import com.pelsaro.asynctask.util.GetAddressAsynctask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.BitmapSizeHelper;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.BottomBarViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.attach.list.AttachControllerListPopMenuHolder;
import com.pelsaro.component.attach.list.AttachControllerListPopTVSTBMenuHolder;
import com.pelsaro.component.device.DeviceFloorViewHolder;
import com.pelsaro.component.device.DeviceListEditTopBarViewHolder;
import com.pelsaro.component.device.DeviceTopLogoViewHolder;
import com.pelsaro.component.device.DeviceTreeAttachViewHolder;
import com.pelsaro.component.device.DeviceTreeEmptyViewHolder;
import com.pelsaro.component.popwindow.EAControllerPopWindow;
import com.pelsaro.component.shop.CommonApplyUserViewHolder;
import com.pelsaro.component.shop.CommonShowLoginViewHolder;
import com.pelsaro.component.weather.WeatherViewHolder;
import com.pelsaro.controller.device.SectionController;
import com.pelsaro.controller.user.UserThemeController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.common.BasePullToRefreshActivity;
import com.pelsaro.easmartpower.mding.main.MAppMainListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerEditActivity;
import com.pelsaro.easmartpower.phone.attach.AttachControllerListActivity;
import com.pelsaro.easmartpower.phone.attach.AttachMainActivity;
import com.pelsaro.easmartpower.phone.attach.BodyinfraredActivity;
import com.pelsaro.easmartpower.phone.attach.GasAlarmActivity;
import com.pelsaro.easmartpower.phone.config.ConfigureActivity;
import com.pelsaro.easmartpower.phone.job.AlarmTreeListActivity;
import com.pelsaro.easmartpower.phone.more.MoreActivity;
import com.pelsaro.easmartpower.phone.voice.VoiceAssistant;
import com.pelsaro.listeners.OnWeatherChangeListener;
import com.pelsaro.listeners.ShakeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceTreeListActivity extends BasePullToRefreshActivity implements BottomBarViewHolder.BottomBarButtonOnClickListener, ShakeListener.OnShakeListener {
    private static final String TAG = "DeviceTreeListActivity";
    /**
     * Sentinel position for batchOperateStart meaning "every online device" rather than one index.
     */
    private static final int ALL_SELECTED = -1;
    private DeviceTreeListAdapter adapter;
    /**
     * Re-read from eaApp on every refreshDeviceInfoComplete; all data positions used by the
     * navigation and validation methods index into this list.
     */
    private List<DeviceInfoVO> curDeviceList;
    /**
     * Scratch list of MACs for one batch operation; batchOperateStart clears it both before and
     * after building a request.
     */
    private List<String> selectedMac;
    /**
     * Half the screen width, set in getScreen and used by changeLinear to scale the floor
     * snapshot; bitHeight is the matching half height.
     */
    private int bitWidth;
    private int bitHeight;
    private String op_startStr;
    private String op_completeStr;
    private String unRegisterTip;
    private String visitorTip;
    private BottomBarViewHolder bottomBar;
    private DeviceListEditTopBarViewHolder editBarHolder;
    private LocationClient mLocClient;
    private View voiceBtn;
    /**
     * True while the floor menu or floor view is showing; onKeyDown uses it to close the menu on
     * back instead of exiting.
     */
    private boolean isBackFloor;
    private DeviceFloorViewHolder floorHolder;
    private WeatherViewHolder weatherHolder;
    private DeviceTreeEmptyViewHolder emptyHolder;
    private CommonApplyUserViewHolder applyUserViewHolder;
    private CommonShowLoginViewHolder showLoginViewHolder;
    private View treeContent;
    private View floorContent;
    private ShakeListener mShaker;
    private Vibrator mVibrator = null;
    /**
     * Set by message 353 (device refresh finished); refreshControllerComplete is set by 386, and
     * the refresh is final only when both are true.
     */
    private boolean isRefreshDeviceComplete;
    private boolean isRefreshControllerComplete;
    /**
     * Marker passed as info to refreshDeviceInfoComplete to signal a successful combined refresh,
     * as opposed to a message that should be shown to the user.
     */
    private final String REFRESH_SUCC = "refreshdevice_succ";
    /**
     * Snapshot of the tree content taken by getBitmap, scaled in changeLinear and handed to the
     * floor holder as the preview image.
     */
    private Bitmap mFloatBitmap;
    private ResideMenu resideMenu;
    /**
     * Shared by the scroll listener and updateSectionInfo so the floating header's margin is reset
     * only when the top visible row actually changes.
     */
    private int lastFirstVisibleItem;
    private View mTopClickView;
    /**
     * Controller picked by the last long-press; the popup menu actions (shortcut, edit, delete)
     * all act on this value.
     */
    private AttachControllerSettingVO mSettingVO;
    private List<AttachControllerSettingVO> mSettingList;
    private List<AttachControllerSortInfo> mSortInfoList;
    private String imgFolder;
    private String templateFolder;
    private EAControllerPopWindow mPopWindow;

    /**
     * True only between onCreate and the first onResume, so the first resume skips the delayed
     * cache reload because initView already started a full refresh.
     */
    private boolean isInit;
    /**
     * Blocks repeated drag-handle toggles while one operation is in flight; operateComplete clears
     * it, as does the offline branch.
     */
    private boolean isVibrating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before getScreen and before the weather holder is touched, because it
        // creates the holders and the side menu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_tree_list_main);
        initView();
        getScreen();
        isInit = true;
        // Only when isChiniese returns false is the weather holder's content-visibility call made;
        // the voice button is handled separately in initView.
        if (!isChiniese()) {
            weatherHolder.setContentVisibility();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The side menu sees every touch first; when it consumes one, the normal view dispatch is
        // skipped entirely.
        return resideMenu.onInterceptTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * 获取保存的主题信息
     */
    private int getSavedTheme() {
        // Returns the stored theme number for the current user, or 0 when no theme record exists;
        // curTheme is parsed with Integer.parseInt, so it has to be a decimal number.
        UserThemeController themeController = new UserThemeController(this);
        UserThemeVO themeVo = themeController.getThemeInfo(curUser.getUserName());
        int value = 0;
        if (themeVo != null) {
            value = Integer.parseInt(themeVo.getCurTheme());
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置主题
        setFloorTheme();
        registShakeListener();
        // On later resumes the list is rebuilt from eaApp's cache after 100 ms so changes made by
        // other screens show at once, before the network refresh below returns.
        if (!isInit) {
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshDeviceInfoComplete("");
                }
            }, 100);
        }

        // bottomBar is created in initView; the check covers a resume before it exists.
        if (bottomBar != null) {
            bottomBar.refreshTheme();
        }
        isInit = false;

        // Every resume also starts a full device and controller refresh, including the first,
        // which overlaps the refresh started by initView.
        refreshDevice();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 (adding a controller) refreshes controllers; request 2 (operate, edit or TV
        // screen) only reloads from cache; any other code, or any result that is not OK, refreshes
        // controllers too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 增加属性
                    refreshControllerStart();
                    break;
                case 2://删除/修改/控制某控制器
                    refreshDeviceInfoComplete("");
                    break;
                default:
                    refreshControllerStart();
                    break;
            }
        } else {
            refreshControllerStart();
        }
    }

    /**
     * 注册晃动事件
     */
    private void registShakeListener() {
        try {
            // eaApp.isShaking() is passed through to the listener; devices without a usable sensor
            // throw UnsupportedOperationException, which is turned into a toast.
            mShaker.resume(eaApp.isShaking());
        } catch (UnsupportedOperationException e) {
            showToastMessage(R.string.common_shake_unsurrportted, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 注销晃动事件
     */
    @Override
    protected void onPause() {
        // The shaker is paused before the base class pause so no shake reaches onShake while the
        // activity is in the background.
        unRegistShaker();
        super.onPause();
    }

    /**
     * 取消晃动事件
     */
    private void unRegistShaker() {
        try {
            mShaker.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initMessageHandler() {
        // Handler shared by every async task started here; each task reports through a message
        // code, and the case comments name their meaning.
        m_handler = new BaseActivity.MessageHandler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                Bundle bundledata = msg.getData();
                String info;
                switch (what) {
                    // Codes 4 and 34 both end an operation; the pull-refresh spinner is stopped in
                    // case the operation was started during a pull.
                    case 4:// 操作成功,刷新页面
                    case 34:
                        info = bundledata.getString("msg");
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        operateComplete(info);
                        break;
                    case 5:// 刷新成功
                        info = bundledata.getString("msg");
                        // On 5 the dialog is dismissed silently first, and
                        // refreshDeviceInfoComplete may then show info as a toast through
                        // dismissProgressDialog.
                        disProgressDialogWithoutToast("");
                        refreshDeviceInfoComplete(info);
                        break;
                    case 391://刷新失败
                        info = bundledata.getString("msg");
                        refreshDeviceInfoComplete(info);
                        break;
                    case 343:// 显示窗口
                        showProgressDialog(bundledata);
                        break;
                    case 2321:// 刷新天气成功
                        WeatherInfo weatherInfo = (WeatherInfo) bundledata.getSerializable("msg");
                        refreshWeatherInfoComplete(weatherInfo);
                        break;
                    case 337:// 操作异常
                        String errorInfo = bundledata.getString("ret");
                        operateComplete(errorInfo);
                        break;
                    case 321:// 账号在其他的地方登录了.
                        info = bundledata.getString("msg");
                        showLogout(info);
                        break;
                    case 353:// 设备刷新成功
                        // Codes 353 and 386 can arrive in either order; each sets its own flag and
                        // whichever comes second triggers the REFRESH_SUCC reload. For example,
                        // 386 first leaves the device flag false and does nothing; 353 then finds
                        // both true and reloads.
                        isRefreshDeviceComplete = true;
                        if (isRefreshDeviceComplete && isRefreshControllerComplete) {
                            refreshDeviceInfoComplete(REFRESH_SUCC);
                        }
                        break;
                    case 386:// 属性刷新结束
                        isRefreshControllerComplete = true;
                        if (isRefreshDeviceComplete && isRefreshControllerComplete) {
                            refreshDeviceInfoComplete(REFRESH_SUCC);
                        }
                        break;
                    case 35:// 初始化wifi信息
                        EAWifiInfo wifiInfo = (EAWifiInfo) bundledata.getSerializable("msg");
                        // Code 35 stores the Wi-Fi details on the application object so other
                        // screens can read them.
                        eaApp.setWifiInfo(wifiInfo);
                        break;
                    case 36:
                        // Code 36 resets the base class's isExit state used by exit().
                        isExit = false;
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * floorContent is created in setUpMenu at the end of initView; before that the theme cannot be
     * applied, so nothing happens.
     */
    public void setFloorTheme() {
        if (floorContent != null) {
            int floor_bg = TempThemeFilter.getResIdByName("floor_bg");
            resideMenu.setBackgroundColor(floor_bg);
            floorHolder.refreshTheme(floor_bg);
        }
    }

    /**
     * 初始化所有View控件/获取控件信息
     */
    @Override
    protected void initView() {
        // Builds the holders, wires listeners, starts the weather and device refreshes and finally
        // the side menu; setUpMenu runs last because it needs treeContent.
        super.initView();
        // 初始化TopBarHolder
        topBarHodler = new TopBarViewHolder(DeviceTreeListActivity.this);
        topBarHodler.changeleftImgBtnBackground("top_leftListImage");
        topBarHodler.setRightImgBtnVisibility(View.GONE);
        topBarHodler.setRightTextContent(R.string.devicelist_xml_batchchoice);
        topBarHodler.setTitleContent(R.string.devicelist_topbar_center);
        topBarHodler.setOnTopButtonClickedListener(topListener);
        // 初始化天气View
        weatherHolder = new WeatherViewHolder(DeviceTreeListActivity.this);
        // 初始化百度地图
        mLocClient = eaApp.mLocationClient;
        // 获取地址tv
        eaApp.mTv = weatherHolder.getLocalTxt();
        // 初始化编辑Viewholder
        editBarHolder = new DeviceListEditTopBarViewHolder(DeviceTreeListActivity.this);
        // 初始化logoholder
        topLogoHolder = new DeviceTopLogoViewHolder(logoTitleLayout);
        // 初始化底部按钮holder
        bottomBar = new BottomBarViewHolder(DeviceTreeListActivity.this);
        bottomBar.setConfigSelected();
        bottomBar.setBtnOnClickListener(this);
        voiceBtn = findViewById(R.id.device_list_voiceBtn);
        // The voice-assistant button is wired only when isChiniese is true; otherwise it is hidden
        // and the top bar's right text is resized from a dimension resource instead.
        if (isChiniese()) {
            voiceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doStartActivity(DeviceTreeListActivity.this, VoiceAssistant.class, 0);
                }
            });
        } else {
            voiceBtn.setVisibility(View.GONE);

            TextView rightTextBtn = topBarHodler.getRightTextBtn();
            rightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUtil.getDimens(DeviceTreeListActivity.this, R.dimen.text_twentyo_size));
        }
        // 批量操作view设置点击监听器
        editBarHolder.setOnEditTopBarClickListener(editBarClicklistener);
        // 获取设备列表
        curDeviceList = eaApp.getDeviceList();
        // 初始化顶部编辑View点击
        mTopClickView = findViewById(R.id.device_tree_top_menu_content);
        // This view is shown only while the menu is open (see menuListener) and closes it on tap,
        // unless a touch is in progress.
        mTopClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!resideMenu.isOnTouching() && resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                }
            }
        });
        //初始化空页面的holder
        emptyHolder = new DeviceTreeEmptyViewHolder(DeviceTreeListActivity.this);
        emptyHolder.setOnAddClickedListener(onAddDeviceClickedListener);
        //初始化申请管理员权限的holder
        applyUserViewHolder = new CommonApplyUserViewHolder(DeviceTreeListActivity.this);
        applyUserViewHolder.setOnApplyClickedListener(onApplyClickedListener);
        //初始化重新登入的holder
        showLoginViewHolder = new CommonShowLoginViewHolder(DeviceTreeListActivity.this);
        showLoginViewHolder.setOnShowLoginClickedListener(onShowLoginClickedListener);
        //树形列表content
        treeContent = findViewById(R.id.device_tree_list_content);
        // 初始化适配器
        initAdapter();
        // 初始化项目内容
        selectedMac = new ArrayList<String>();
        op_startStr = getResources().getString(R.string.devicelist_xml_batchchoice);
        op_completeStr = getResources().getString(R.string.devicelist_completeStr);
        unRegisterTip = getResources().getString(R.string.device_main_unregisterTip);
        visitorTip = getResources().getString(R.string.device_list_visitorTip);
        // 列表滚动时更新顶部楼层标题的位置和内容
        mPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            private float lastDistance;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    this.firstVisibleItem = firstVisibleItem;
                    // logolayout是否可见
                    boolean isSection = adapter.isSection(this.firstVisibleItem - 2 + 1);
                    EAFloorEnum sectionTitle = adapter.getDivContent(this.firstVisibleItem - 2);
                    // At the very top there is no earlier row, so the first section's floor is
                    // used.
                    if (this.firstVisibleItem == 0) {
                        sectionTitle = adapter.getSectionDivContent(this.firstVisibleItem);
                    }
                    boolean curIsSection = adapter.isSection(this.firstVisibleItem - 2);
                    if (curIsSection) {
                        sectionTitle = adapter.getSectionDivContent(this.firstVisibleItem - 2);
                        topLogoHolder.upDateLogoInfo(sectionTitle);
                    }
                    // When the top row changes, the header snaps back to marginTop and shows the
                    // floor just computed, undoing any earlier push.
                    if (this.firstVisibleItem != lastFirstVisibleItem) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logoTitleLayout.getLayoutParams();
                        params.topMargin = (int) marginTop;
                        logoTitleLayout.setLayoutParams(params);
                        lastDistance = 0;
                        topLogoHolder.upDateLogoInfo(sectionTitle);
                    }
                    if (isSection) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = logoTitleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logoTitleLayout.getLayoutParams();
                            // Push example: header height 60 and top row bottom 40 give
                            // pushedDistance -20, so topMargin becomes marginTop - 20 and the
                            // header slides up by the overlap.
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                if (lastDistance == 0) {
                                    lastDistance = bottom;
                                }
                                lastDistance = bottom;
                                params.topMargin = (int) (marginTop + pushedDistance);
                                logoTitleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != marginTop) {
                                    lastDistance = 0;
                                    params.topMargin = (int) marginTop;
                                    logoTitleLayout.setLayoutParams(params);
                                }
                            }
                        }
                        // Recorded only while a section boundary is near, so the reset at the top
                        // of this method fires again the next time the top row changes.
                        lastFirstVisibleItem = this.firstVisibleItem;
                        logoTitleLayout.requestLayout();
                    }
                } catch (Exception e) {
                }
            }
        });
        // 震动服务
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 晃动
        mShaker = new ShakeListener(this);
        mShaker.setOnShakeListener(this);
        // 刷新天气信息
        refreshWeatherInfoStart();
        // Progress dialog shown until refreshDeviceInfoComplete or one of the handler cases
        // dismisses it.
        showProgressDialog(new Bundle());
        imgFolder = eaApp.getSettingImgDir();
        templateFolder = eaApp.getTemplateFolder();
        mPopWindow = new EAControllerPopWindow(DeviceTreeListActivity.this);
        mPopWindow.setOnListPopMenuClickedListener(onListPopMenuClickedListener);
        mPopWindow.setOnListTVSTBPopMenuClickedListener(onListTVSTBPopMenuClickedListener);
        // The controller and sort lists are shared with eaApp and passed to the refresh and delete
        // tasks, so changes those tasks make to them show here without copying.
        mSettingList = eaApp.getControllers();
        mSortInfoList = eaApp.getSortInfoList();
        // 刷新设备信息
        refreshDeviceInfoStart();
        // Reading the status bar height is delayed by 200 ms so the window has been laid out;
        // frame.top of the visible display frame is that height.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                ResourcesUtil.setStatusBarHeight(statusBarHeight);
            }
        }, 200);
        // 侧滑按钮
        setUpMenu();
    }

    /**
     * 设置侧滑按钮
     */
    private void setUpMenu() {
        // Creates the floor side menu and attaches it to the activity; from here on
        // dispatchTouchEvent routes touches through it.
        resideMenu = new ResideMenu(this);

        int floor_bg = TempThemeFilter.getResIdByName("floor_bg");
        resideMenu.setBackgroundColor(floor_bg);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.clearIgnoredViewList();
        // Inflated with treeContent as the layout-params parent but not attached to it; the menu
        // hosts it as its only item.
        floorContent = getLayoutInflater().inflate(R.layout.device_tree_list_bg, (ViewGroup) treeContent, false);
        resideMenu.addMenuItem(floorContent);
        // 初始化楼层的holder
        floorHolder = new DeviceFloorViewHolder(floorContent);
        floorHolder.setOnFloorButtonClickedListener(onFloorButtonClickedListener);

        // Tapping the menu view itself closes an open menu.
        resideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                }
            }
        });
    }

    /**
     * 开启百度地图的定位
     */
    private void setLocationOption() {
        // Location options are set only when the device has an internet connection; any exception
        // is logged and the client keeps its earlier options.
        try {
            boolean isConnectInternet = NetWorkUtil.isConnectInternet(this);
            if (isConnectInternet) {
                LocationClientOption option = new LocationClientOption();
                option.setServiceName("com.baidu.location.service_v2.9");
                option.setOpenGps(false);// 不使用gps
                option.setAddrType("all");// 返回的定位结果包含地址信息
                option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
                // A request every 3000 ms, network-based only (GPS off), with Baidu lat/long
                // coordinates and address data in the result.
                option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
                option.setPriority(2);
                option.setPoiNumber(10); // 最多返回POI个数
                option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
                option.disableCache(true); // 禁止启用缓存定位
                mLocClient.setLocOption(option);
            }
        } catch (Exception e) {
            Log.d("tag", "定位出错！");
        }
    }

    private void initAdapter() {
        // 初始化适配器
        adapter = new DeviceTreeListAdapter(curDeviceList, this, eaApp.getImgDir(), eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());
        adapter.setDeviceIndexList(eaApp.getDeviceAttachIndexList());
        // 初始化图片加载器
        adapter.initImageLoader(this, R.drawable.airconditioner, eaApp.getSettingImgDir(), eaApp.getTemplateFolder(), eaApp.getCurUser().getSessionId());

        //设置初始化adapter
        mPullRefreshListView.setAdapter(adapter);
        // Pulling from the top only; each pull starts a full device and controller refresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshDeviceInfoStart();
            }
        });
        // 给listView设置删除拖拽监听器
        actualListView.setDropListener(onDrop);
        // 给listview设置拖动点击监听器
        SectionController sc = new SectionController(actualListView, adapter);
        // Drag starts from each row's image area; sorting is enabled and removal is not, so a drop
        // only reorders and onDrop handles it.
        sc.setDragHandleId(R.id.device_tree_list_item_ImageContent);
        sc.setRemoveEnabled(false);
        sc.setSortEnabled(true);
        sc.setDragInitMode(2);
        sc.setOnDragClickedListener(onDragClick);
        mPullRefreshListView.setDragSortController(sc);
        // 给adapter设置点击监听器
        adapter.setOnAdapterListener(adapterListener);
    }

    // 开启百度地图监听器
    private OnWeatherChangeListener onWeatherChangeListener = new OnWeatherChangeListener() {

        @Override
        public void onWeatherLocationChanged(BDLocation location) {
            // 获取地址
            GetAddressAsynctask task = new GetAddressAsynctask(DeviceTreeListActivity.this, m_handler);
            task.setLocationInfo(location);
            task.execute();
        }
    };

    /**
     * The location client is started even when setLocationOption skipped setting options because
     * there was no connection.
     */
    protected void refreshWeatherInfoStart() {
        setLocationOption();
        mLocClient.start();
    }

    /**
     * 刷新天气的结束
     */
    private void refreshWeatherInfoComplete(WeatherInfo weatherInfo) {
        // Puts the weather data received with message 2321 into the weather panel.
        weatherHolder.updateUI(weatherInfo);
    }

    /**
     * Converts the dragged and target list rows to data indices, moves the device in the adapter
     * at once for feedback, then persists the new order with startSwap. Dropping onto the same row
     * does nothing.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                int dataPosition = adapter.dataPosition(from);
                int toDataPosition = adapter.dataPosition(to);
                // Read before removeItem so the same device object is inserted again at its target
                // index.
                DeviceInfoVO item = curDeviceList.get(dataPosition);
                adapter.removeItem(dataPosition);
                adapter.insertItem(item, toDataPosition);
                adapter.notifyDataSetChanged();
                startSwap(dataPosition, toDataPosition);
            }
        }
    };
    // 界面item拖动监听器
    private DragSortController.onDragButtonClickedListener onDragClick = new DragSortController.onDragButtonClickedListener() {

        @Override
        public void onDragButtonClicked(int position) {
            if (!isVibrating) {
                isVibrating = true;
                int dataPosition = adapter.dataPosition(position);
                DeviceInfoVO device = curDeviceList.get(dataPosition);
                boolean isOnline = device.getDeviceState();
                if (!isOnline) {
                    showToastMessage(R.string.devicelist_toast_offline, Toast.LENGTH_SHORT);
                    isVibrating = false;
                } else {
                    boolean isOn = device.isTurnOn();
                    String opState = "01";
                    if (isOn) {
                        opState = "02";
                    }
                    batchOperateStart(dataPosition, opState);
                }
            }
        }
    };

    /**
     * Shows or hides the admin-permission panel; the MAC tells the panel which device the request
     * is for.
     */
    private void showApplyContent(boolean isShown, String mac) {
        applyUserViewHolder.displayApplyInfo(isShown, mac);
    }

    private void showLoginContent(boolean isShown) {
        showLoginViewHolder.displayApplyInfo(isShown);
    }

    // 管理员权限申请
    private CommonApplyUserViewHolder.OnApplyButtonClickedListener onApplyClickedListener = new CommonApplyUserViewHolder.OnApplyButtonClickedListener() {

        @Override
        public void onApplyClicked(String mac) {
            applyAdmin(mac);
        }
    };

    /**
     * The re-login panel's button, though its callback is named onApplyClicked, logs the current
     * user out.
     */
    private CommonShowLoginViewHolder.OnShowLoginButtonClickedListener onShowLoginClickedListener = new CommonShowLoginViewHolder.OnShowLoginButtonClickedListener() {

        @Override
        public void onApplyClicked() {
            logout();
        }
    };

    /**
     * 刷新底下item状态
     */
    public void refreshDeviceInfoStart() {
        // Only the device flag is reset here; refreshControllerStart resets the other. A visitor
        // with no Wi-Fi SSID gets the network tip right away and no tasks start.
        isRefreshDeviceComplete = false;
        Log.i("tag", "refresh start");
        String ssid = NetWorkUtil.getWifiSSID(this);
        if (TextUtils.isEmpty(ssid) && curUser.getUserName().equals(RoleEnum.visitor.getValue())) {
            String tip = getResources().getString(R.string.tip_network);
            refreshDeviceInfoComplete(tip);
        } else {
            // 刷新设备信息
            RefreshDeviceListAsyncTask task = new RefreshDeviceListAsyncTask(this, m_handler, eaApp.getAllDeviceList(), curUser, eaApp.getDeviceTreeSortInfoList());
            task.execute(ssid);
            refreshControllerStart();
        }
    }

    protected void refreshControllerStart() {
        // When called on its own, as from onActivityResult, only 386 follows, so REFRESH_SUCC
        // fires only if the device flag is still true from an earlier refresh.
        isRefreshControllerComplete = false;
        // 刷新属性信息
        RefreshControllerInfoAsyncTask task = new RefreshControllerInfoAsyncTask(this, m_handler, eaApp.getSettingImgDir(), mSettingList, mSortInfoList, eaApp.getCurUser().getRoleCode());
        task.execute(eaApp.getCurUser().getUserName(), eaApp.getCurUser().getSessionId());
    }

    /**
     * 刷新结束
     */
    private void operateComplete(String info) {
        // An empty or null message closes the dialog silently; any other text is shown as it
        // closes. In both cases the drag-handle lock is released.
        if (StringSplitterUtil.isNullOrEmpty(info)) {
            disProgressDialogWithoutToast("");
        } else {
            dismissProgressDialog(info);
        }
        isVibrating = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新完成
     */
    private void refreshDeviceInfoComplete(String info) {
        // The floor shown is the first entry of the sort list, or F1 when that list is empty.
        List<DeviceTreeSortInfo> sortList = eaApp.getDeviceTreeSortInfoList();
        EAFloorEnum floorEnum = EAFloorEnum.F1;
        if (sortList.size() > 0) {
            floorEnum = sortList.get(0).getFloorEnum();
        }
        Log.i("tag", "refresh complete");
        // Null or empty info closes the dialog quietly; REFRESH_SUCC also clears the adapter's
        // image cache and stores the floor on eaApp; anything else is shown to the user as the
        // dialog closes.
        if (StringSplitterUtil.isNullOrEmpty(info)) {
            disProgressDialogWithoutToast("");
        } else if (REFRESH_SUCC.equals(info)) {
            disProgressDialogWithoutToast("");
            adapter.clearCache();
            eaApp.setFloorCondition(floorEnum);
        } else {
            dismissProgressDialog(info);
        }
        curDeviceList = eaApp.getDeviceList();
        testTitle.setText(floorEnum.toString());

        // The adapter is reloaded from eaApp's current lists on every path, so this method also
        // serves as a plain reload from cache.
        adapter.reloadData(curDeviceList, eaApp.getTreeSectionInfoList(), eaApp.getDeviceAttachIndexList(), mSettingList);
        mPullRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        int size = eaApp.getDeviceList().size();
        boolean isShowEmpty = false;
        // With no devices the floor falls back to DEFAULT, the batch button is disabled, and
        // showContent switches to the empty view, which also refreshes weather.
        if (size == 0) {
            isShowEmpty = true;
            floorEnum = EAFloorEnum.DEFAULT;
        }
        topBarHodler.setRightBtnEnabled(!isShowEmpty);
        showContent(isShowEmpty, floorEnum);
    }

    // 批量操作view内的点击
    private DeviceListEditTopBarViewHolder.OnEditTopBarClickListener editBarClicklistener = new DeviceListEditTopBarViewHolder.OnEditTopBarClickListener() {

        @Override
        public void onAllOpenClicked() {
            // "01" goes with open-all and "02" with close-all; both act on every online device.
            batchOperateStart(ALL_SELECTED, "01");
        }

        @Override
        public void onAllCloseClicked() {
            batchOperateStart(ALL_SELECTED, "02");
        }
    };

    /**
     * 批量操作
     */
    public void batchOperateStart(int position, String docode) {
        // ALL_SELECTED collects every online device; a valid index adds that one device without
        // checking its state, since callers check. Example: 3 devices with 2 online gives 2 MACs
        // and no sound; a single index gives 1 MAC and plays the vibration and voice.
        selectedMac.clear();
        if (position == ALL_SELECTED) {
            for (DeviceInfoVO device : curDeviceList) {
                if (device.getDeviceState()) {
                    selectedMac.add(device.getDeviceMac());
                }
            }
        }
        if (position >= 0 && position < curDeviceList.size() && curDeviceList.size() > 0) {
            selectedMac.add(curDeviceList.get(position).getDeviceMac());
        }
        showApplyContent(false, "");
        showLoginContent(false);
        if (selectedMac.size() != 0) {
            // 播放声音
            if (selectedMac.size() == 1) {
                playOperateVoice();
            }
            // The task gets its own copy because selectedMac is cleared below while the task is
            // still running.
            List<String> macs = new ArrayList<String>();
            macs.addAll(selectedMac);
            String ssid = NetWorkUtil.getWifiSSID(this);
            OperateAsyncTask opTask = new OperateAsyncTask(this, m_handler, macs, curDeviceList);
            opTask.execute(docode, curUser.getSessionId(), ssid, eaApp.getPhoneInfo().getImseCode());
        } else {
            showToastMessage(R.string.devicelist_toast_choosedevice, Toast.LENGTH_SHORT);
        }
        selectedMac.clear();
    }

    // 设置topbar的右边按钮的点击监听器
    TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {

        @Override
        public void onRightTextBtnClicked() {
            // The right text button toggles the batch edit bar; its label flips in showEdit.
            boolean isShown = editBarHolder.isContentViewShown();
            showEdit(!isShown);
        }

        @Override
        public void onRightImgBtnClicked() {
        }

        @Override
        public void onLeftTextBtnClicked() {
        }

        @Override
        public void onLeftImgBtnClicked() {
            // The left image button opens the floor side menu, which triggers
            // menuListener.openMenu.
            if (!resideMenu.isOpened()) {
                resideMenu.openMenu();
            }
        }
    };

    /**
     * 显示编辑view
     */
    private void showEdit(boolean isShown) {
        // Hiding restores the "batch choice" label and showing sets the "complete" label, so the
        // button always names the action it will perform.
        int visibility = View.VISIBLE;
        if (!isShown) {// 需要进行隐藏
            visibility = View.GONE;
            topBarHodler.setRightTextContent(op_startStr);
        } else {
            topBarHodler.setRightTextContent(op_completeStr);
        }
        editBarHolder.setContentVisibiliy(visibility);
    }

    /**
     * 获取屏幕信息
     */
    public void getScreen() {
        // Stores half the screen size as the snapshot scale target; for example 1080 x 1920 gives
        // 540 x 960.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        bitWidth = width / 2;
        bitHeight = height / 2;
    }

    /**
     * 获取视图
     */
    public void getBitmap() {
        // The drawing cache is copied into a new bitmap before caching is turned off, because
        // turning it off releases the cached image.
        treeContent.setDrawingCacheEnabled(true);
        mFloatBitmap = Bitmap.createBitmap(treeContent.getDrawingCache());
        treeContent.setDrawingCacheEnabled(false);
    }

    /**
     * 回收view
     */
    public void onDestroyFloatView() {
        // Only drops the reference to the snapshot; the bitmap itself is left to the garbage
        // collector.
        if (mFloatBitmap != null) {
            mFloatBitmap = null;
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's image cache; any failure is printed and ignored so destruction
        // continues.
        recyleBitmap();
    }

    private void recyleBitmap() {
        try {
            adapter.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示最开始的图像/隐藏跳转后的图像
     */
    public void changeLinear(Bitmap bitmap) {
        // A null bitmap returns from the floor view to the list and resumes shake detection; a
        // non-null one only picks the other branch, and the image shown is mFloatBitmap scaled to
        // half the screen.
        if (bitmap == null) {
            onDestroyFloatView();
            treeContent.setVisibility(View.VISIBLE);

            floorContent.setVisibility(View.GONE);
            // The floor holder's temporary image is cleared 200 ms after the view is hidden rather
            // than at once.
            floorContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floorHolder.clearTempImage();
                }
            }, 200);

            isBackFloor = false;
            // 注册晃动事件
            registShakeListener();
        } else {
            isBackFloor = true;
            unRegistShaker();
            // 隐藏动画
            treeContent.setVisibility(View.GONE);
            mFloatBitmap = BitmapSizeHelper.createScaledBitmap(mFloatBitmap, bitWidth, bitHeight, BitmapSizeHelper.ScalingLogic.FIT);
            floorContent.setVisibility(View.VISIBLE);
            floorHolder.refreshImage(mFloatBitmap, eaApp.getFloorCondition(), eaApp.getDeviceTreeSortInfoList());
        }
    }

    /**
     * 跳转到设备操作详细页面
     *
     * @param position
     */
    public void gotonext(int position) {
        // position indexes curDeviceList; the index is stored on eaApp for DeviceOperateActivity,
        // and request code 2 makes its OK result reload from cache.
        boolean isValid = isOperateValid(curDeviceList.get(position));
        if (!isValid) {
            showToastMessage(R.string.devicelist_toast_invalidOp, Toast.LENGTH_SHORT);
        } else {
            eaApp.setCurSelectedIndex(position);
            doStartActivityForResult(this, DeviceOperateActivity.class, 2);
        }

    }

    /**
     * 跳转详细信息页面
     */
    public void gotoNextAttach(int position) {
        // Opens the screen for the device's first attachment type, after online, operation and
        // (for most types) role checks; a device with no attachments goes straight to
        // AttachMainActivity.
        DeviceInfoVO tempInfo = curDeviceList.get(position);
        boolean isOnline = tempInfo.getDeviceState();
        if (isOnline) {
            boolean isValid = isOperateValid(curDeviceList.get(position));
            if (!isValid) {
                showToastMessage(R.string.devicelist_toast_invalidOp, Toast.LENGTH_SHORT);
            } else {
                List<AttachmentInfo> attachList = tempInfo.getAttachmentList();
                eaApp.setCurSelectedIndex(position);
                if (attachList.size() > 0) {
                    AttachmentInfo attachInfo = attachList.get(0);
                    String type = attachInfo.getType();
                    int index = 0;
                    // The loop compares against the first attachment's own type, so it stops at
                    // index 0 on its first pass.
                    for (AttachmentInfo attach : attachList) {
                        if (attach.getType().equals(type)) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // 门禁类型不进行角色的判断
                    boolean isRoleValid = true;
                    // The role check, which may show the login or apply panel, is skipped for the
                    // type code marked in the comment above.
                    if (!"03010000".equals(type)) {
                        isRoleValid = validRole(position);
                    }
                    if (isRoleValid) {
                        eaApp.setCurAttachSelectedIndex(index);
                        // Each type code picks its activity, and unknown codes fall back to
                        // AttachMainActivity; the first two use request code 2.
                        if ("01010000".equals(type)) {// 体感
                            doStartActivity(this, BodyinfraredActivity.class, 2);
                        } else if ("02010000".equals(type)) {// 燃气
                            doStartActivity(this, GasAlarmActivity.class, 2);
                        } else if ("03010000".equals(type)) {// 门禁
                            doStartActivity(this, AttachControllerListActivity.class);
                        } else if ("00010000".equals(type)) {// 遥控宝
                            doStartActivity(this, AttachMainActivity.class);
                        } else {// 默认跳转
                            doStartActivity(this, AttachMainActivity.class);
                        }
                    }
                } else {
                    doStartActivity(this, AttachMainActivity.class);
                }
            }
        } else {
            showToastMessage(R.string.devicelist_toast_offline, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 删除项目
     *
     * @param position
     */
    public void startDelete(final int position) {
        // 关闭滑动而且没有点击的情况下
        if (!resideMenu.isOnTouching()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceTreeListActivity.this);
            builder.setItems(this.getResources().getStringArray(R.array.device_list_longclick), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 deletes and any other item opens device configuration; devices whose
                    // roleCode is "01" need the typed confirmation dialog before deletion.
                    if (which == 0) {
                        DeviceInfoVO device = eaApp.getDeviceList().get(position);
                        boolean isValid = "01".equals(device.getRoleCode());
                        if (isValid) {
                            showAdminDeleteDialog(position);
                        } else {
                            showDeleteDialog(position);
                        }
                    } else {
                        goDeviceConfig(position);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // List rows are offset by 2 from adapter positions; dataPosition then maps to the
        // curDeviceList index startDelete expects.
        startDelete(adapter.dataPosition(info.position - 2));
    }

    /**
     * Offline devices get a toast; for online ones the index is stored first so that
     * eaApp.getCurDeviceInfo returns this device, which validRole() then checks through curDevice.
     */
    public void goDeviceConfig(int position) {
        DeviceInfoVO deviceInfoVo = curDeviceList.get(position);
        if (deviceInfoVo.getDeviceState()) {
            eaApp.setCurSelectedIndex(position);
            curDevice = eaApp.getCurDeviceInfo();
            if (validRole()) {
                doStartActivity(DeviceTreeListActivity.this, DeviceEditActivity.class);
            }
        } else {
            showToastMessage(getResources().getString(R.string.devicelist_toast_offline), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 判断是否有编辑权限
     */
    private boolean validRole() {
        // Reads curDevice, so it must follow the setCurSelectedIndex and curDevice update in
        // goDeviceConfig; it rejects visitor users and roleCode "03" with toasts instead of
        // panels.
        boolean isValid = true;
        String userName = curUser.getUserName();
        String roleCode = curDevice.getRoleCode();
        if (RoleEnum.visitor.toString().equals(userName)) {
            isValid = false;
            showToastMessage(getResources().getString(R.string.device_main_unregisterTip), Toast.LENGTH_SHORT);
        } else if ("03".equals(roleCode)) {
            isValid = false;
            showToastMessage(getResources().getString(R.string.device_list_visitorTip), Toast.LENGTH_SHORT);
        }
        return isValid;
    }
    /**
     * 确认删除弹出框
     *
     */
    public void showDeleteDialog(final int position) {
        // A plain yes/no confirmation; only the positive button deletes.
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceTreeListActivity.this);
        builder.setTitle(R.string.devicelist_dialog_point);
        builder.setMessage(R.string.devicelist_dialog_delete);
        builder.setPositiveButton(R.string.devicelist_dialog_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteDevice(position);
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

    public void showAdminDeleteDialog(final int position) {
        // Deletion happens only if the typed text matches a fixed word, compared
        // case-insensitively; otherwise an invalid-input toast is shown.
        final EditText inputEdit = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceTreeListActivity.this);
        builder.setTitle(R.string.devicelist_dialog_point);
        builder.setMessage(R.string.devicelist_dialog_delete_admin);
        builder.setView(inputEdit);
        builder.setPositiveButton(R.string.devicelist_dialog_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String inputString = inputEdit.getText().toString();
                if (inputString != null && inputString.toLowerCase().equals("eading")) {
                    deleteDevice(position);
                } else {
                    showToastMessage(R.string.devicelist_toast_invalidInput, Toast.LENGTH_SHORT);
                }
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
     * 删除设备/终端
     */
    public void deleteDevice(int position) {
        // Works on eaApp.getDeviceList() through a local that hides the field; an out-of-range
        // position shows a failure toast and starts no task.
        List<DeviceInfoVO> selectedDevice = new ArrayList<DeviceInfoVO>();
        List<DeviceInfoVO> curDeviceList = eaApp.getDeviceList();
        if (position < curDeviceList.size() && position >= 0) {
            selectedDevice.add(curDeviceList.get(position));
        } else {
            showToastMessage(R.string.devicelist_toast_deleteFail, Toast.LENGTH_SHORT);
            return;
        }
        // Both permission panels are hidden before the delete task starts.
        showApplyContent(false, "");
        showLoginContent(false);
        DeleteDeviceAsyncTask deleteTask = new DeleteDeviceAsyncTask(this, m_handler, curDeviceList, eaApp.getDeviceTreeSortInfoList(), selectedDevice);
        deleteTask.execute(curUser.getSessionId());
    }

    /**
     * 交换位置
     *
     * @param from
     * @param to
     */
    public void startSwap(int from, int to) {
        // from and to are data indices after adapter.dataPosition, the same pair onDrop already
        // applied in the adapter.
        DeviceSwapItemAsyncTask task = new DeviceSwapItemAsyncTask(eaApp.getDeviceList(), this, m_handler, eaApp.getCurUser().getUserName(), from, to);
        task.execute();
    }

    /**
     * Unlike validRole(), failures show panels: the login panel for a visitor user, the apply
     * panel with the device MAC for roleCode "03"; on success both are hidden.
     */
    private boolean validRole(int position) {
        DeviceInfoVO info = null;
        if (position >= 0 && position < curDeviceList.size() && curDeviceList.size() > 0) {
            info = curDeviceList.get(position);
        }
        boolean isValid = true;
        String userName = curUser.getUserName();
        String roleCode = info.getRoleCode();
        if (RoleEnum.visitor.toString().equals(userName)) {
            isValid = false;
            showLoginContent(true);
        } else if ("03".equals(roleCode)) {
            isValid = false;
            showApplyContent(true, info.getDeviceMac());
        } else {
            showApplyContent(false, info.getDeviceMac());
            showLoginContent(false);
        }
        return isValid;
    }

    // 判断设备是否在线
    private boolean isOnline(int position) {
        // Any position outside curDeviceList counts as offline, so callers get a toast instead of
        // an index error.
        DeviceInfoVO info = null;
        if (position >= 0 && position < curDeviceList.size() && curDeviceList.size() > 0) {
            info = curDeviceList.get(position);
        }
        boolean isValid = false;
        if (info != null) {
            isValid = info.getDeviceState();
        }
        return isValid;
    }

    /**
     * 进入到具体的楼层
     */
    private void updateSectionInfo(EAFloorEnum floorEnum) {
        // Finds the list row of the first section whose floor matches, then scrolls so that floor
        // sits under the floating header. Not found (-1) or row 0 both scroll to the top.
        int position = -1;
        Map<Integer, EAFloorEnum> map = adapter.getDivPositionList();
        Iterator<Map.Entry<Integer, EAFloorEnum>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, EAFloorEnum> entry = iterator.next();
            if (entry.getValue() == floorEnum) {
                position = entry.getKey();
                break;
            }
        }
        // The header margin is reset before scrolling so a push left over from the previous
        // position does not carry over.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logoTitleLayout.getLayoutParams();
        params.topMargin = (int) marginTop;
        logoTitleLayout.setLayoutParams(params);
        if (position <= 0) {
            topLogoHolder.upDateLogoInfo(floorEnum);
            actualListView.setSelection(0);
            params.topMargin = (int) marginTop;
            logoTitleLayout.setLayoutParams(params);
        } else {
            // lastFirstVisibleItem is set ahead of the scroll so the scroll listener sees an
            // unchanged top row and keeps the header state computed here.
            lastFirstVisibleItem = position + 1;
            topLogoHolder.upDateLogoInfo(floorEnum);
            // +2 applies the same list-row offset as elsewhere; the header push below repeats the
            // scroll listener's calculation for the new top row.
            actualListView.setSelection(position + 2);
            View childView = actualListView.getChildAt(0);
            if (childView != null) {
                int titleHeight = logoTitleLayout.getHeight();
                int bottom = childView.getBottom();
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) logoTitleLayout.getLayoutParams();
                if (bottom < titleHeight) {
                    float pushedDistance = bottom - titleHeight;
                    params1.topMargin = (int) (marginTop + pushedDistance);
                    logoTitleLayout.setLayoutParams(params1);
                } else {
                    if (params1.topMargin != marginTop) {
                        params1.topMargin = (int) marginTop;
                        logoTitleLayout.setLayoutParams(params1);
                    }
                }
            }
        }

    }

    /**
     * Swaps the list for the empty view when isShown is true; in that case weather is refreshed as
     * well. The header floor is updated in both cases.
     */
    private void showContent(boolean isShown, EAFloorEnum floor) {
        mPullRefreshListView.setVisibility(isShown ? View.GONE : View.VISIBLE);
        emptyHolder.showContent(isShown);
        if (isShown) {
            //显示天气信息
            refreshWeatherInfoStart();
        }
        topLogoHolder.upDateLogoInfo(floor);
    }

    // 显示天气信息
    private void showWeather() {
        // Plays the down animation only when the weather panel is not already showing;
        // isShowWeather and the animation come from the base class.
        if (!isShowWeather) {
            narrow.startAnimation(rotateAnimationDown);
        }
    }

    // 底部按钮点击处理
    @Override
    public void onPluginClicked() {
        // Request code 8194 has no case in onActivityResult, so returning from the plugin screen
        // refreshes controllers.
        doStartActivity(this, MAppMainListActivity.class, 8194);
    }

    @Override
    public void onConfigClicked() {
    }

    @Override
    public void onMoreClicked() {
        doStartActivity(this, MoreActivity.class);
    }

    /**
     * 系统键返回的监听,退出的处理方式
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back while the floor menu is open plays the floor holder's closing animation and closes
        // the menu instead of leaving; otherwise exit() runs. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果隐藏了就不再进行退出动作
            if (isBackFloor) {
                floorHolder.addAnim(false);
                resideMenu.closeMenu();
            } else {
                exit();
            }

        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * 晃动监听器
     *
     */
    @Override
    public void onShake() {
        // Shaking does nothing with an empty list; otherwise it vibrates for 100 ms and toggles
        // the batch edit bar, the same as the top-bar text button.
        if (curDeviceList.size() != 0) {
            mVibrator.vibrate(100);
            boolean isShown = editBarHolder.isContentViewShown();
            showEdit(!isShown);
        }
    }

    // 播放操作提示音
    private void playOperateVoice() {
        // Vibrates for 100 ms and plays the operation sound in the background.
        mVibrator.vibrate(100);
        PlayVoiceAsyncTask task = new PlayVoiceAsyncTask(this, m_handler);
        task.execute();
    }

    /**
     * The adapter reports positions as indices into curDeviceList, which is why isOnline and
     * validRole use them directly.
     */
    private DeviceTreeListAdapter.OnAdapterListener adapterListener = new DeviceTreeListAdapter.OnAdapterListener() {

        @Override
        public void onItemClicked(int position) {
        }

        @Override
        public void onHideButtonClicked(final int position, final int buttonKey) {
            boolean isOnline = isOnline(position);
            if (!isOnline) {
                showToastMessage(R.string.devicelist_toast_offline, Toast.LENGTH_SHORT);
            } else if (buttonKey == DeviceTreeAttachViewHolder.KEY_CLOCK) {
                boolean isValid = validRole(position);
                if (isValid) {
                    eaApp.setCurSelectedIndex(position);
                    doStartActivity(DeviceTreeListActivity.this, AlarmTreeListActivity.class);
                }
            } else {
                showApplyContent(false, "");
                showLoginContent(false);
                gotoNextAttach(position);
            }
        }

        @Override
        public void onDeviceInfoLongClicked(int position) {
            startDelete(position);
        }

        @Override
        public void onDeviceInfoClicked(int position) {
            // An online device opens its operate screen through gotonext; an offline one only gets
            // a toast.
            boolean isOnline = isOnline(position);
            if (!isOnline) {
                showToastMessage(R.string.devicelist_toast_offline, Toast.LENGTH_SHORT);
            } else {
                gotonext(position);
            }
        }

        @Override
        public void onControllerClicked(AttachControllerSettingVO setting, int position) {
            // Taps while the floor menu is open are ignored so a swipe cannot open a controller.
            if (!resideMenu.isOpened()) {
                boolean isOnline = isOnline(position);
                if (!isOnline) {
                    showToastMessage(R.string.devicelist_toast_offline, Toast.LENGTH_SHORT);
                } else {
                    boolean isValid = isOperateValid(curDeviceList.get(position));
                    if (!isValid) {
                        showToastMessage(R.string.devicelist_toast_invalidOp, Toast.LENGTH_SHORT);
                    } else {
                        // The device index is stored before gotoNext, which stores the controller
                        // index as well.
                        eaApp.setCurSelectedIndex(position);
                        gotoNext(setting);
                    }
                }
            }

        }

        @Override
        public void onControllerAdd(int position) {
            // Request code 1 makes onActivityResult refresh controllers when the edit screen
            // returns.
            eaApp.setCurSelectedIndex(position);
            doAdd();
        }

        @Override
        public void onControllerLongClicked(AttachControllerSettingVO setting, int position) {
            // Long-presses are ignored while the menu is open or being touched; otherwise the
            // controller is remembered in mSettingVO for the popup actions.
            if (!resideMenu.isOpened() && !resideMenu.isOnTouching()) {
                mSettingVO = setting;
                eaApp.setCurSelectedIndex(position);
                mPopWindow.showEditContent();
                showPopWindow();
            }
        }

    };

    protected void doAdd() {
        doStartActivityForResult(DeviceTreeListActivity.this, AttachControllerEditActivity.class, 1);
    }

    protected void gotoNext(AttachControllerSettingVO settingInfo) {
        setCurControllerInfo(settingInfo);
        doStartActivity(DeviceTreeListActivity.this, AttachControllerCommonActivity.class);
    }

    private void setCurControllerInfo(AttachControllerSettingVO settingInfo) {
        // Stores the index of the first entry in mSettingList equal to settingInfo; when there is
        // no match, index 0 is stored.
        int mIndex = 0;
        for (int i = 0; i < mSettingList.size(); i++) {
            AttachControllerSettingVO tempInfo = mSettingList.get(i);
            if (settingInfo.equals(tempInfo)) {
                mIndex = i;
                break;
            }
        }
        eaApp.setCurControllerSelectedIndex(mIndex);
    }

    protected void doEdit() {
        // A controller with a combined setting id gets the TV/set-top-box choice submenu; any
        // other goes straight to the edit screen with request 2.
        if (mSettingVO.getCombSettingId() != null) {
            mPopWindow.showTVSTBContent();
        } else {
            dismissWindow();
            gotoNextEditScreen(2);
        }
    }

    protected void gotoNextEditScreen(int requestCode) {
        setCurControllerInfo(mSettingVO);
        // Request 2 reloads from cache on return; request 8 falls into onActivityResult's default
        // branch and refreshes controllers.
        doStartActivityForResult(DeviceTreeListActivity.this, AttachControllerEditActivity.class, requestCode);
    }

    protected void showPopWindow() {
        // Shown at the bottom centre of the screen, anchored to the tree content.
        mPopWindow.showAtLocation(treeContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void dismissWindow() {
        mPopWindow.dismiss();
    }

    /**
     * 添加快捷方式
     */
    protected void startCreateShortCut(AttachControllerSettingVO settingVO) {
        // Uses the current device, the chosen controller and the template and image folders; the
        // result comes back through m_handler.
        AddShortcutAsyncTask task = new AddShortcutAsyncTask(DeviceTreeListActivity.this, m_handler, eaApp.getCurDeviceInfo(), settingVO, templateFolder, imgFolder);
        task.execute(eaApp.getImgDir());
    }

    /**
     * 删除属性
     */
    protected void startDelete(AttachControllerSettingVO settingVO) {
        // Deletes mSettingVO, the long-pressed controller, from the shared lists; showDeleteInfo
        // passes that same object as the argument.
        DeleteControllerInfoAsyncTask task = new DeleteControllerInfoAsyncTask(DeviceTreeListActivity.this, m_handler, mSettingVO, mSettingList, mSortInfoList);
        task.execute(eaApp.getCurUser().getUserName());

    }

    protected void showDeleteInfo() {
        // Only the positive button deletes, and it acts on whichever controller mSettingVO holds
        // when clicked.
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getResources().getString(R.string.device_config_lock_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                startDelete(mSettingVO);
            }
        }).setNegativeButton(getResources().getString(R.string.power_delete_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).setMessage(getResources().getString(R.string.attach_control_list_configmessage)).setTitle(getResources().getString(R.string.power_conver_power_ok)).create();
        dialog.show();
    }

    /**
     * Each action except edit closes the popup first; edit leaves it open so doEdit can switch it
     * to the TV/set-top-box submenu.
     */
    private AttachControllerListPopMenuHolder.OnListPopMenuClickedListener onListPopMenuClickedListener = new AttachControllerListPopMenuHolder.OnListPopMenuClickedListener() {

        @Override
        public void onShortCut() {
            dismissWindow();
            startCreateShortCut(mSettingVO);
        }

        @Override
        public void onEdit() {
            doEdit();
        }

        @Override
        public void onDismiss() {
            dismissWindow();
        }

        @Override
        public void onDelete() {
            dismissWindow();
            showDeleteInfo();
        }
    };

    private AttachControllerListPopTVSTBMenuHolder.OnListTVSTBPopMenuClickedListener onListTVSTBPopMenuClickedListener = new AttachControllerListPopTVSTBMenuHolder.OnListTVSTBPopMenuClickedListener() {

        @Override
        public void onTVClicked() {
            // TV uses request 2 and the other option uses request 8, which onActivityResult
            // handles differently.
            dismissWindow();
            gotoNextEditScreen(2);
        }

        @Override
        public void onSTVClicked() {
            dismissWindow();
            gotoNextEditScreen(8);
        }
    };

    private DeviceFloorViewHolder.OnFloorButtonClickedListener onFloorButtonClickedListener = new DeviceFloorViewHolder.OnFloorButtonClickedListener() {

        @Override
        public void onAnimationStarted(EAFloorEnum floorEnum) {
        }

        // The floor view's closing animation ends by returning to the list through
        // changeLinear(null).
        @Override
        public void onAnimationEnd(EAFloorEnum floorEnum) {
            changeLinear(null);

        }

        @Override
        public void onClicked(EAFloorEnum floorEnum) {
            // The chosen floor is stored on eaApp, the list scrolls to its section, and then the
            // menu closes.
            eaApp.setFloorCondition(floorEnum);
            updateSectionInfo(floorEnum);
            resideMenu.closeMenu();
        }

        @Override
        public void onShowInValidFloorInfo() {
            showToastMessage(getString(R.string.m_devicetree_list_no_device), Toast.LENGTH_SHORT);
        }
    };

    /**
     * 获取监听
     */
    public OnWeatherChangeListener getOnWeatherChangeListener() {
        return onWeatherChangeListener;
    }

    // 添加设备的监听器
    private DeviceTreeEmptyViewHolder.OnAddDeviceListener onAddDeviceClickedListener = new DeviceTreeEmptyViewHolder.OnAddDeviceListener() {

        @Override
        public void onAdded() {
            // Opens the configuration screen from the empty view's add button; both numbers are
            // passed to the base class starter.
            doStartActivityForResult(DeviceTreeListActivity.this, ConfigureActivity.class, 4096, 8209);
        }
    };
    // 楼层侧滑监听器
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

        // Opening the menu marks the floor view as active, stops shake detection, refreshes the
        // floor preview and shows the tap-to-close overlay; closing undoes each of these.
        @Override
        public void openMenu() {
            isBackFloor = true;
            unRegistShaker();
            floorHolder.refreshImage(mFloatBitmap, eaApp.getFloorCondition(), eaApp.getDeviceTreeSortInfoList());
            mTopClickView.setVisibility(View.VISIBLE);
        }

        @Override
        public void closeMenu() {
            isBackFloor = false;
            registShakeListener();
            mTopClickView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDataChanged() {
        // A null message makes refreshDeviceInfoComplete close the dialog quietly and reload the
        // list from eaApp's cache.
        Log.i("DeviceTreeListActivity", "onDataChanged");
        refreshDeviceInfoComplete(null);
    }

}
