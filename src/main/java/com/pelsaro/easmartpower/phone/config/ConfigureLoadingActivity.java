/*
 * Pushes Wi-Fi credentials to a new device and waits for the device to appear. When a run starts,
 * FirstTimeConfig broadcasts the SSID and password, while a ConfigDeviceAsyncTask looks for
 * devices and reports back through m_handler messages. A one-second message chain counts a run
 * down from 60, a background thread rocks an image, and a Wi-Fi broadcast receiver cancels the run
 * if the phone drops or switches network. Found devices, timeouts, errors and cancels all end in
 * configComplete or configCompleteCancel, which stop the broadcast, the task and the animation.
 * changeBg and isStartConfig then switch between the running layout, the result layout and a
 * failure panel whose buttons retry, open the router page or show DNS help windows.
 */
package com.pelsaro.easmartpower.phone.config;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.info.EAWifiInfo;
import com.pelsaro.asynctask.config.ConfigDeviceAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.device.DeviceConfigFailDnsFailViewHolder;
import com.pelsaro.component.device.DeviceConfigFailDnsSuccViewHolder;
import com.pelsaro.component.device.DeviceConfigFailViewHolder;
import com.pelsaro.component.popwindow.EAStudyPopWindow;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.device.DeviceEditActivity;
import com.pelsaro.easylink.FirstTimeConfig;
import com.pelsaro.easylink.FirstTimeConfigListener;
import com.pelsaro.easylink.utils.EasyLinkWifiManager;
import com.pelsaro.view.BlisterView;
import com.pelsaro.view.ConfigLoadingBgView;

import java.util.ArrayList;
import java.util.List;

/**
 * As the Runnable, the activity supplies the animation loop in run(). It is also the
 * FirstTimeConfig listener and the click listener for its own buttons.
 */
public class ConfigureLoadingActivity extends BaseActivity implements FirstTimeConfigListener, View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener,Runnable{

    // 定义控件
    private View mContentView;
    private ConfigLoadingBgView bg_loading_view;
    private RelativeLayout config_loading_linear;
    private LinearLayout config_end_linear;
    private TextView config_find_device_txt;
    private TextView progressTv;
    private LinearLayout blister_linear;
    private BlisterView blisterView;
    private ImageView backImg;
    private LinearLayout bottom_linear;
    private RelativeLayout linear_shop;
    private ImageView shop_img;
    private boolean shopFlag = false; // 购买提示flag
    private TextView tagTv;
    private Button goDeviceBtn;
    private Button cancelBtn;
    private Button goonBtn;
    /**
     * Intent extra key under which the caller passes the EAWifiInfo to configure.
     */
    public static String CONFIG_INTENTKEY = "configloading";
    private static final int DEFAULT_REDIRECTTIME = 3;
    /**
     * Length of one run in one-second ticks of count(). startConfigTask copies it into timeCount.
     */
    private final int DEFAUL_CONFIGTIME = 60;// 默认配置超时时间
    /**
     * Ticks left in the current run. configComplete and configCompleteCancel set it to -10, so the
     * next tick reads it as expired.
     */
    private int timeCount; // 配置时间
    private int redirectTime = DEFAULT_REDIRECTTIME; // 自动跳转时间
    /**
     * Set by sendPacketData while packets are being sent, and by changeBg while the running layout
     * is shown. count() keeps ticking only while it is true, and stopPacketData clears it.
     */
    private boolean isCalled = false;
    /**
     * True once the result layout is shown. From then on, newly found MACs are queued in
     * findedMacs instead of replacing the one on screen.
     */
    private boolean isDisplaying; // 判断是否显示继续配置和去查看置
    private EAWifiInfo wifiInfo;
    private FirstTimeConfig firstConfig = null;
    public boolean isNetworkConnecting = false;
    /**
     * Queue read by the continue button, always taking index 0 first.
     */
    private List<String> findedMacs;// 新设备列表
    private String curMac;
    private String CONFIG_RETURNSTR = "";
    private String CONFIG_CANCELSTR = "";
    private String CONFIG_SUCC = "";
    private String CONFIG_FAIL = "";
    private String CONFIG_LOADING = "";
    private String phoneEns = ""; // 手机状态识别码
    private String curUserName = ""; // 用户名
    private ConfigDeviceAsyncTask configTask;// 配置异步线程
    private EasyLinkWifiManager mWifiManager;
    private boolean isRunning = false; // 当前状态:是否在配置初始化。true:初始化ing...
    // false非初始化，显示错误及初始化后的状态
    private PreferenceUtil preUtil;
    /**
     * Messages 52 and 67 branch on whether this is above zero.
     */
    private int find_device_count = 0; // 记录找到设备的个数，如果找到后不允许重新查找

    /**
     * Message 67 uses this to choose between closing the screen and showing the failure panel.
     */
    private boolean isCancel = false; // 取消配置flag
    private Matrix matrix;
    private int ScaleTimes;
    /**
     * Current tilt of the animated image in degrees, kept between -5 and 5. isLeft gives the
     * direction of the swing.
     */
    private int ScaleAngle = 0;
    private boolean isLeft = true;// 动画效果
    /**
     * volatile because the animation thread reads it while the UI thread writes it.
     */
    volatile boolean isAnimating = true;
    /**
     * Created with the activity on the main thread, so runnables posted here run where views may
     * be changed.
     */
    Handler handler = new Handler();
    // 自动跳转倒计时
    Runnable redirectRunnable = new Runnable() {
        // With redirectTime starting at 3, the cancel button shows the success text with 3s, 2s,
        // 1s and 0s, one second apart. The run at -1 sets RESULT_OK and finishes, about four
        // seconds after the first run. refreshcancelBtnInfo keeps the button disabled meanwhile.
        @Override
        public void run() {
            if (redirectTime >= 0) {
                refreshcancelBtnInfo(CONFIG_SUCC + redirectTime + "s");
                handler.postDelayed(this, 1000);
            } else {
                setResult(RESULT_OK);
                doFinish();
            }
            redirectTime--;
        }
    };
    /**
     * Size of the source image, used as the crop rectangle for every rotated frame.
     */
    private int widthOrig, heightOrig;
    private Bitmap mySourceBmp;// 原始图片
    // 失败提示:包括内部逻辑错误及dns域名错误提示
    private DeviceConfigFailViewHolder failHolder;

    private EAStudyPopWindow mPopWindow;
    /**
     * Set to true by checkNetwork when Wi-Fi is down. While it is true, the receiver skips its
     * disconnect handling. This class never sets it back to false.
     */
    public static boolean sIsNetworkAlertVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_loading);
        Intent intent = this.getIntent();
        // Message 35 may replace this later with a fresh EAWifiInfo.
        wifiInfo = (EAWifiInfo) intent.getSerializableExtra(CONFIG_INTENTKEY);
        // initView ends by calling startConfigTask, so the run has already started when the
        // receiver below is registered.
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);// 网络连接改变事件
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络状态改变事件
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 网络状态改变事件
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);// 网络状态改变事件
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
        // network state to the receiver right away.
        registerReceiver(broadcastReceiver, intentFilter);
        
        // Fills address and forumeAddress for the failure-panel buttons. Both stay empty until the
        // task finishes.
        RefreshIPAddressAsycnTask task = new RefreshIPAddressAsycnTask();
        task.execute();
    }

    protected void initMessageHandler() {
        // Messages from the config task, the FirstTimeConfig callback and the countdown all arrive
        // here. The codes are handled exactly as they are sent.
        m_handler = new MessageHandler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                Bundle data = msg.getData();
                String info;
                String mac;
                switch (what) {
                case 4:
                    info = data.getString("msg");
                    showToastMessage(info, Toast.LENGTH_SHORT);
                    break;
                // First tick of a run, sent by startConfigTask. Message 50 repeats the same step
                // for every later tick.
                case 49:
                    refreshCountInfo(timeCount);
                    count();// 开始时间轮询
                    break;
                case 51:
                    configComplete();
                    break;
                case 52:
                    // 时间耗尽，接触阻塞状态。
                    if (find_device_count > 0) {
                        isCancel = true;
                        configCompleteCancel();
                    } else {
                        configComplete();
                    }

                    break;
                // Error forwarded from onFirstTimeConfigEvent, with CONFIG_FAIL as its text.
                case 53:
                    info = data.getString("msg");
                    configComplete();
                    showToastMessage(info, Toast.LENGTH_SHORT);
                    break;
                case 68:
                    // Handled only while a run is active, and isRunning is cleared first, so a
                    // repeated 68 does not open a second dialog.
                    if (isRunning) {
                        isRunning = false;
                        info = data.getString("msg");
                        LimitDialog(info); // 次数超限告知用户
                    }
                    break;
                case 65:
                    info = data.getString("msg");
                    // Example: the first MAC reported during a run is shown, the run ends and the
                    // result layout appears, which sets isDisplaying. A second MAC is then only
                    // queued. The count rises in both cases.
                    mac = data.getString("ret");
                    if (isDisplaying) {
                        findedMacs.add(mac);
                    } else { // 直接跳转去查看设备
                        curMac = mac;
                        refreshDisplayInfo(info);
                        configComplete();
                        // changeBg runs after configComplete has cleared isRunning, so it picks
                        // the result layout.
                        changeBg();
                    }
                    find_device_count++;
                    break;
                case 34:
                    // No Wi-Fi when the run started, so the run is cancelled right after the
                    // toast.
                    info = getResources()
                            .getString(
                                    R.string.config_wifiEmpty);
                    showToastMessage(info, Toast.LENGTH_SHORT);
                    isCancel = true;
                    configCompleteCancel();
                    break;
                case 54:
                    // Sent when FirstTimeConfig reports success. It re-enables the cancel button.
                    setCancelBtnState(true);
                    break;
                case 35:
                    // Replaces the Wi-Fi details and shares them with the application object.
                    wifiInfo = (EAWifiInfo) data.getSerializable("msg");
                    eaApp.setWifiInfo(wifiInfo);
                    break;
                case 50:// 时间轮询
                    refreshCountInfo(timeCount);
                    count();
                    break;
                case 67:
                    // 获取Activity实例，并关闭。
                    boolean isexist = ActivityContainer.getInstance()
                            .selectActivity(ConfigureLoadingActivity.class);
                    // Acted on only while the container still holds this activity. With no device
                    // found and no cancel, isStartConfig(false) shows either the result layout or
                    // the failure panel.
                    if (isexist) {
                        if (find_device_count > 0) {// 找到设备，去设备列表界面
                            goDeviceMain();
                        } else {
                            if (isCancel) {// 点击返回则直接推出。
                                doFinish();
                            } else { // 停止udp发送广播，并显示dns设置界面
                                isStartConfig(false);
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Notice shown for message 68. Only its positive button ends the run, by calling
     * configComplete.
     */
    public void LimitDialog(String info) {
        AlertDialog dialog = new AlertDialog.Builder(ConfigureLoadingActivity.this)
                .setPositiveButton(
                        getResources().getString(R.string.devicelist_dialog_sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                configComplete();
                            }
                        }).setMessage(info)
                .setTitle(getResources().getString(R.string.config_tip)).create();
        dialog.show();
    }

    /*
     * 设置 大背景
     */
    public void changeBg() {
        // Callers set isRunning for the new state first. The running branch sets isCalled so that
        // count() keeps ticking. The other branch sets isDisplaying and makes goonBtn visible, and
        // isStartConfig below reads that visibility.
        if (isRunning) {// 处于初始状态，Running
            config_loading_linear.setVisibility(View.VISIBLE);
            config_end_linear.setVisibility(View.GONE);
            progressTv.setVisibility(View.VISIBLE);
            goDeviceBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            goonBtn.setVisibility(Button.GONE);
            isCalled = true;
            isDisplaying = false;
        } else {
            config_loading_linear.setVisibility(View.GONE);
            config_end_linear.setVisibility(View.VISIBLE);
            progressTv.setVisibility(View.GONE);
            goDeviceBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            goonBtn.setVisibility(View.VISIBLE);
            isCalled = false;
            isDisplaying = true;
        }
        // 设置大背景显示状态
        isStartConfig(isRunning);
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.common_top_leftImgBtn:// 返回
            doFinish();
            break;
        case R.id.config_loading_cancelBtn:// 取消
            isCancel = true;
            configCompleteCancel();
            break;
        case R.id.config_loading_Btn:// 继续配置
            // The receiver empties the SSID when Wi-Fi drops, leaving nothing to send, so the
            // screen closes instead.
            if (wifiInfo.getSsid().equals("")) {
                doFinish();
            } else {
                isAnimating = false; // 停止动画
                // Queued MACs are shown one at a time before any new run starts. With two queued,
                // two presses show them and the third press calls startConfigTask.
                if (findedMacs.size() > 0) {
                    curMac = findedMacs.get(0);
                    Log.i("cache", curMac);
                    findedMacs.remove(0);
                    refreshDisplayInfo(getResources()
                            .getString(R.string.config_find_device) + curMac);
                    configComplete();
                    changeBg();
                } else {
                    // startConfigTask sets isRunning before changeBg reads it, so the running
                    // layout comes back.
                    startConfigTask(); // 开始配置 －> 继续配置
                    changeBg();
                }
            }
            break;
        case R.id.config_loading_goDeviceBtn:// 去设备
            goDeviceMain();
            break;
        case R.id.linear_shop:// 购买广告区域
            // Opening the shop page and closing the banner both set shopFlag, which stops
            // isStartConfig from showing the banner again.
            linear_shop.setVisibility(View.GONE);
            shopFlag = true;
            String url = getResources().getString(R.string.more_about_shop_url);
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            break;
        case R.id.shop_img:// 关闭购买广告区域
            linear_shop.setVisibility(View.GONE);
            shopFlag = true;
            break;
        default:
            break;
        }
    }

    /**
     * 配置设备窗口
     */
    public void isStartConfig(boolean flag) {
        // True shows the running layout and hides both the back button and the failure panel.
        // False stops the loading background and picks the screen to show.
        if (flag) {// 配置中
            topBarHodler.setLeftImgBtnVisibility(View.GONE);// 左侧回退按钮
            failHolder.showContentView(View.GONE);
            linear_shop.setVisibility(View.GONE);
            config_loading_linear.setVisibility(View.VISIBLE);
            bottom_linear.setVisibility(View.VISIBLE);
        } else {// 提示界面，阻塞等要素。
            bg_loading_view.setVisibility(View.GONE);
            bg_loading_view.stop();
            config_loading_linear.setVisibility(View.GONE);
            bottom_linear.setVisibility(View.GONE);
            topBarHodler.setLeftImgBtnVisibility(View.VISIBLE);
            // goonBtn is visible only after changeBg ran with isRunning false, that is, when there
            // is a result to show. Otherwise the failure panel appears.
            if (goonBtn.getVisibility() == View.VISIBLE) {
                // 显示配置结束界面
                failHolder.showContentView(View.GONE);
                config_end_linear.setVisibility(View.VISIBLE);
            } else {
                // 显示失败提示
                failHolder.showContentView(View.VISIBLE);
                config_end_linear.setVisibility(View.GONE);
            }
            // 购买提示
            if (!shopFlag) {
                linear_shop.setVisibility(View.VISIBLE);
            }
        }
    }

    // 配置成功后，转到设备界面
    public void goDeviceMain() {
        // Looks up curMac in the app's device list and stores that device's index as the current
        // selection. indexOf returns -1 when the object is not in the list.
        DeviceInfoController devController = new DeviceInfoController(this);
        // 查找当前配置的设备
        DeviceInfoVO curDevice = devController.searchDeviceInfo(curMac,
                eaApp.getDeviceList());
        // 保存当前选择的设备
        int position = eaApp.getDeviceList().indexOf(curDevice);
        eaApp.setCurSelectedIndex(position);
        String roleCode = curDevice.getRoleCode();
        // The edit screen opens only when isInit(7) is true, the role code is "01" and
        // eaApp.isModingConfig() is false. saveFlag is written with the same key first.
        // RESULT_CANCELED or RESULT_OK tells the caller which branch was taken.
        boolean isInit = preUtil.isInit(7);
        if ((isInit)
                && ("01".equals(roleCode))
                && !eaApp.isModingConfig()) {
            preUtil.saveFlag(7);
            // 跳转去编辑设备界面
            doStartActivityForResult(this, DeviceEditActivity.class,
                    1);
            // 返回结果
            setResult(RESULT_CANCELED);
        } else {
            // 返回结果
            setResult(RESULT_OK);
        }

        // The activity finishes in both branches, including right after starting the edit screen.
        doFinish();
    }

    private void setCancelBtnState(boolean isEnable) {
        // A disabled button is drawn at alpha 180 out of 255, an enabled one fully opaque.
        cancelBtn.setEnabled(isEnable);
        if (isEnable) {
            cancelBtn.getBackground().setAlpha(255);
        } else {
            cancelBtn.getBackground().setAlpha(180);
        }
    }

    private void initView() {
        try {
            mContentView = findViewById(R.id.config_loading_content);
            bg_loading_view = (ConfigLoadingBgView) findViewById(R.id.config_loading_bg_view);
            topBarHodler = new TopBarViewHolder(this);
            topBarHodler.setTitleContent(R.string.config_loadingTitle);
            topBarHodler.setRightBtnVisibility(View.GONE);
            topBarHodler.setLeftImgBtnVisibility(View.GONE); // 隐藏返回按钮
            topBarHodler.setLeftTextContent(""); // 顶部左上角的“返回”文字去除
            topBarHodler.setLeftBtnVisibility(View.GONE);
            topBarHodler.setOnTopButtonClickedListener(this);
            config_loading_linear = (RelativeLayout) findViewById(R.id.config_loading_linear);
            config_end_linear = (LinearLayout) findViewById(R.id.config_end_linear);
            config_find_device_txt = (TextView) findViewById(R.id.config_find_device_txt);
            blister_linear = (LinearLayout) findViewById(R.id.config_loading_blister);
            blisterView = new BlisterView(this);
            blister_linear.addView(blisterView);
            backImg = (ImageView) findViewById(R.id.config_loading_backImg);
            mySourceBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.v12_config_loading_img);
            widthOrig = mySourceBmp.getWidth();
            heightOrig = mySourceBmp.getHeight();
            backImg.setImageBitmap(mySourceBmp);
            bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
            linear_shop = (RelativeLayout) findViewById(R.id.linear_shop);
            shop_img = (ImageView) findViewById(R.id.shop_img);
            linear_shop.setOnClickListener(this);
            shop_img.setOnClickListener(this);
            tagTv = (TextView) findViewById(R.id.config_loading_tagTv);
            progressTv = (TextView) findViewById(R.id.config_loading_progressTv);
            goDeviceBtn = (Button) findViewById(R.id.config_loading_goDeviceBtn);
            goDeviceBtn.setOnClickListener(this);
            cancelBtn = (Button) findViewById(R.id.config_loading_cancelBtn);
            cancelBtn.setOnClickListener(this);
            goonBtn = (Button) findViewById(R.id.config_loading_Btn);

            // The continue button's background is drawn at alpha 125 out of 255.
            goonBtn.getBackground().setAlpha(125);
            goonBtn.setOnClickListener(this);

            failHolder = new DeviceConfigFailViewHolder(this);
            failHolder.setOnFailButtonClickedListener(onFailButtonClickedListener);

            CONFIG_RETURNSTR = getResources().getString(
                    R.string.config_loading);
            CONFIG_CANCELSTR = getResources().getString(
                    R.string.config_loadingCancel);
            CONFIG_SUCC = getResources().getString(R.string.config_succ);
            CONFIG_FAIL = getResources().getString(R.string.config_fail);
            CONFIG_LOADING = getResources().getString(R.string.config_loadingTag);
            // The user name and phone code become the first two parameters of every config task.
            curUserName = eaApp.getCurUser().getUserName();
            phoneEns = eaApp.getPhoneInfo().getImseCode();
            preUtil = new PreferenceUtil(this);
            findedMacs = new ArrayList<String>();
            matrix = new Matrix();
            // The animation loop's setRotate resets the matrix to a pure rotation, so this scale
            // does not survive the first frame.
            matrix.postScale(0, 0);
            // 配置完成后 回调
            mPopWindow = new EAStudyPopWindow(this);
            mPopWindow.setOnStudyPopWindowListener(onDismissListener);
            mPopWindow.setOnDnsSuccDialogClickListener(onDnsSuccDialogClickListener);
            mPopWindow.setOnDnsFailDialogClickListener(onDnsfailDialogClickListener);
        } catch (Exception e) {
            // An error during setup finishes the activity. startConfigTask below still runs,
            // because it sits after the try block.
            doFinish();
        }

        startConfigTask(); // 开始配置任务
    }
    private void startConfigTask() {
        try {
            // Order matters: the packet broadcast starts first, and its failure is ignored so that
            // the task still runs. timeCount is reset to 60 and isRunning set before message 49
            // starts the timer. Each call starts a new animation thread, stopped only by isAnimating.
            if (checkNetwork("ONCREATE")) {// 网络是否正常 默认
                try {
                    sendPacketData();// 发送数据
                } catch (Exception e) {
                }
                // The task reports through m_handler and is executed with the user name, phone
                // code and session id.
                configTask = new ConfigDeviceAsyncTask(this, m_handler,
                        eaApp.getDeviceList(),eaApp.getDeviceTreeSortInfoList(),
                        wifiInfo, true, eaApp.getCurUser());
                configTask.execute(new String[] { curUserName, phoneEns, eaApp.getSessionId() });
                cancelBtn.setText(CONFIG_CANCELSTR);
                refreshDisplayInfo(CONFIG_LOADING);
                timeCount = DEFAUL_CONFIGTIME;
                isRunning = true; // 配置中
                EventManager.sendMsgToHandle(m_handler,
                        49, null);
                isAnimating = true; // 动画
                bg_loading_view.setVisibility(View.VISIBLE);
                bg_loading_view.start();
                blisterView.resume();
                new Thread(this).start();
            } else {// 无网络，确保udp停止发送消息
                // Message 34 toasts and cancels, so a start without Wi-Fi never sets isRunning.
                EventManager.sendMsgToHandle(m_handler,
                        34, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     * 刷新时间
     */
    private void refreshCountInfo(int curTime) {
    }
    /*
     * 刷新显示信息
     */
    private void refreshDisplayInfo(String info) {
        // Text shown under the loading or result area: the loading tag or the found-device line.
        config_find_device_txt.setText(info);
    }
    /*
     * 取消按钮文字刷新 ======================================================================
     */
    private void refreshcancelBtnInfo(String info) {
        // Kept disabled while the redirect countdown shows its seconds.
        cancelBtn.setEnabled(false);
        cancelBtn.setText(info);
    }
    /*
     * 配置结束 ======================================================================
     */
    private void configComplete() {
        // Stops the broadcast and the task, makes the animation thread's loop exit at its next
        // check, and stops and hides the loading background.
        timeCount = -10;
        blisterView.pause();
        stopPacketData();
        isAnimating = false; // 配置结束，动画停止
        ScaleAngle = 0;
        isRunning = false;
        bg_loading_view.stop();
        bg_loading_view.setVisibility(View.GONE);
    }

    private void configCompleteCancel() {
        // Same teardown as configComplete, except that the loading background stays visible.
        timeCount = -10;
        blisterView.pause();
        stopPacketData();
        isAnimating = false; // 配置结束，动画停止
        ScaleAngle = 0;
        isRunning = false;
        bg_loading_view.stop();
    }
    /*
     * 重复调用 ======================================================================
     */
    private void count() {
        // Trace from 60: message 49 takes it to 59, and each later 50 takes it one lower. The tick
        // that reaches -1 schedules 52 instead, so the timeout arrives about 61 seconds after the
        // start. Once stopPacketData or changeBg clears isCalled, the chain stops at its next
        // tick.
        timeCount--;
        if (isCalled) {

            if (timeCount >= 0) {
                EventManager.sendMsgToHandleDelay(m_handler,
                        50, null, 1000);
            } else {
                // 时间耗尽
                EventManager.sendMsgToHandleDelay(m_handler,
                        52, null,
                        1000);
            }
        }
    }

    /*
     * 动画实现 ======================================================================
     */
    @Override
    public void run() {
        // Runs off the UI thread. The angle swings between -5 and 5 degrees, one degree every 200
        // ms, so one sweep from -5 to 5 takes about 2 seconds. Each frame is a new bitmap, handed
        // to the UI thread because views may only be changed there. The loop ends once isAnimating is
        // false.
        while (isAnimating) {
            if (isLeft) {
                ScaleAngle--;
                if (ScaleAngle < -5) {
                    ScaleAngle = -5;
                    isLeft = false;
                }
            } else {
                ScaleAngle++;
                if (ScaleAngle > 5) {
                    ScaleAngle = 5;
                    isLeft = true;
                }
            }
            // setRotate turns the image about its top-left corner. createBitmap then builds a new,
            // filtered bitmap from the whole source for this frame.
            matrix.setRotate(ScaleAngle * 1);
            // recyleBitmap clears mySourceBmp, so a loop that is still running decodes the image
            // again.
            if (mySourceBmp == null) {
                mySourceBmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.v12_config_loading_img);
            }
            Bitmap resizedBitmap = Bitmap.createBitmap(mySourceBmp, 0, 0,
                    widthOrig, heightOrig, matrix, true);
            BitmapDrawable myNewBitmapDrawable = new BitmapDrawable(resizedBitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    backImg.setImageDrawable(myNewBitmapDrawable);
                }
            });
            // An interruption is only logged. The loop keeps going while isAnimating is true.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /** 显示提示窗口 */
    public void showWindow() {
        // The pop window is anchored at the bottom center of the root content view.
        mPopWindow.showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    public void dismissWindow() {
        mPopWindow.dismiss();
    }
    /** dns修改成功 -- 提示*/
    public void showDnsSuccDialog() {
        mPopWindow.showDnsSuccDialog();
        showWindow();
    }
    /** dns自动修改失败，引导手动修改 */
    public void showDnsFailDialog() {
        mPopWindow.showDnsFailDialog();
        showWindow();
    }

    /**
     * @param apiListener receives callbacks upon desired configuration events.
     * @see FirstTimeConfigListener
     */
    private FirstTimeConfig getFirstTimeConfigInstance(FirstTimeConfigListener apiListener)
            throws Exception {
        // The SSID and password come from wifiInfo and the gateway address from the Wi-Fi manager.
        // The device name comes from the phone code, with a fixed fallback when that is null or
        // empty.
        String ssidFieldTxt = wifiInfo.getSsid();
        String passwd = wifiInfo.getPassword();

        // 手机设备号
        String deviceInput = eaApp.getPhoneInfo().getImseCode();
        if ((deviceInput == null) || (deviceInput.length() == 0)) {
            deviceInput = "EADefaultDevice";
        }

        // No extra bytes are passed to FirstTimeConfig.
        byte[] totalBytes = null;

        FirstTimeConfig res = new FirstTimeConfig(apiListener, passwd,
                totalBytes, getWiFiManagerInstance().getGatewayIpAddress(),
                ssidFieldTxt, deviceInput);

        return res;
    }

    public EasyLinkWifiManager getWiFiManagerInstance() {
        // Creates one EasyLinkWifiManager on first use and reuses it for both the gateway lookup
        // and the connectivity checks.
        if (mWifiManager == null) {
            mWifiManager = new EasyLinkWifiManager(this);
        }
        return mWifiManager;
    }

    private void sendPacketData() throws Exception {
        try {
            // When nothing is being sent yet, this builds and starts the broadcast. When isCalled
            // is already true, an existing broadcast is stopped instead.
            if (!isCalled) {
                isCalled = true;
                try {
                    // If building the instance fails, firstConfig keeps its earlier value and
                    // transmitSettings runs on that. The outer catch absorbs what that call
                    // throws.
                    firstConfig = getFirstTimeConfigInstance(this);// 需要判断wifi密码是什么编码(gb2312,utf-8)
                } catch (Exception ex) {
                }
                firstConfig.transmitSettings();
            } else if (firstConfig != null) {
                stopPacketData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstTimeConfigEvent(FtcEvent event, Exception e) {
        // e may be null for non-error events. The catch absorbs what printStackTrace then throws.
        try {
            e.printStackTrace();
        } catch (Exception e2) {
        }
        switch (event) {
        case FTC_SUCCESS:
            m_handler.sendEmptyMessage(54);
            break;
        case FTC_ERROR:
            EventManager.sendMsgToHandle(m_handler, 53, java.util.Collections.singletonMap("msg", CONFIG_FAIL));
            break;
        case FTC_TIMEOUT:
            m_handler.sendEmptyMessage(52);
            break;
        default:
            break;
        }
    }

    private void stopPacketData() {
        try {
            // Stops transmitting only if a broadcast is marked active, but cancels the task on
            // every call. The outer catch also covers a configTask that is still null because no
            // run has started.
            if (isCalled) {
                try {
                    isCalled = false;
                    firstConfig.stopTransmitting();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            configTask.cancelMe(true);
            Log.d("myTag", "isCalled:" + isCalled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkNetwork(String from) {
        // Returns true when the Wi-Fi manager reports a connection. On false it raises the static
        // flag so that the receiver does not also cancel.
        boolean isWifiCon = true;
        if (!getWiFiManagerInstance().isWifiConnected()) {
            sIsNetworkAlertVisible = true;
            isWifiCon = false;
        }
        return isWifiCon;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the animation and the broadcast. Coming back does not restart
        // them; only the retry and continue buttons do.
        isAnimating = false; //释放动画线程
        ScaleAngle = 0;
        stopPacketData();
        try {
            // The receiver is registered only in onCreate, so a second onStop finds it already
            // gone. unregisterReceiver then throws IllegalArgumentException, which the catch
            // absorbs.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyleBitmap();
    }

    /**
     * 释放引用的图片资源
     */
    protected void recyleBitmap() {
        try {
            // Drops the image reference and asks both animated views to release their resources.
            // System.gc is only a hint to the runtime.
            mySourceBmp = null;
            blisterView.pause();
            blisterView.recyle();
            bg_loading_view.stop();
            bg_loading_view.recyle();
            config_loading_linear.removeAllViews();
            config_end_linear.removeAllViews();
            // 系统回收
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * 系统onkeydown ==================================================================
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // 返回键取消配置
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key cancels the run and returns false without calling super, so the key
            // event is reported as not handled.
            isCancel = true;
            configCompleteCancel();
            return false;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    public void doFinish() {
        finish();
        setAnim(8193);
    }

    @Override
    public void onLeftImgBtnClicked() {
        // Same as the back image in the layout: the screen closes without cancelling the run
        // first.
        doFinish();
    }

    @Override
    public void onRightImgBtnClicked() {
        // do nothing
    }

    @Override
    public void onLeftTextBtnClicked() {
        doFinish();
    }

    @Override
    public void onRightTextBtnClicked() {
        // do nothing
    }
    /*
     * BroadcastReceiver ======================================================================
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each cancelling branch sets isCancel, so a later message 67 without found devices
            // closes the screen.
            try {
                String action = intent.getAction();
                Log.i("tags", "network is changing..");
                if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    // 网络断开
                    if (!intent.getBooleanExtra("connected", false)
                            && !sIsNetworkAlertVisible
                            && !getWiFiManagerInstance().isWifiConnected()) {
                        wifiInfo.setPassword("");
                        wifiInfo.setSsid("");
                        isCancel = true;
                        configCompleteCancel();
                        Log.i("tags", "stop");
                    }
                }
                if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo netWorkInfo = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Any state other than CONNECTED cancels the run, including the steps of an
                    // ongoing connection.
                    if (netWorkInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {// 连接失败
                        isCancel = true;
                        configCompleteCancel();
                    } else {
                        // 获取 连接的网络 的 名称
                        String curSsid = NetWorkUtil.getWifiSSID(ConfigureLoadingActivity.this);
                        if (wifiInfo != null) {
                            // Example: while configuring "HomeNet", the phone joins "Guest", so
                            // the names differ and the run is cancelled. After the disconnect
                            // branch has cleared the SSID, any reconnection also differs.
                            if (!wifiInfo.getSsid().equals(curSsid)) {// 网络发生改变
                                isCancel = true;
                                configCompleteCancel();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新IP地址异步任务
     */
    private class RefreshIPAddressAsycnTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // 默认网关地址
            String ip = "http://192.168.1.1";
            //判断是否连接了wifi,如果连上了获取ip,否则返回默认地址
            boolean isConnect = NetWorkUtil.isConnectWifi(ConfigureLoadingActivity.this);
            if (isConnect) {
                ip = NetWorkUtil.getIPAddress(ConfigureLoadingActivity.this);
                ip = "http://" + ip;
            }
            
            return ip;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            address = result;
            forumeAddress = ResourcesUtil.getString(ConfigureLoadingActivity.this, R.string.config_tip_forum_address);

        }
    }
    
    /*
     * Field ======================================================================
     */
    // 跳转到路由器修改地址
    private String address = "";
    // 配置外网强化论坛短连接
    private String forumeAddress = "";
    
    /*
     * Listener ======================================================================
     */
    private DeviceConfigFailViewHolder.OnFailButtonClickedListener onFailButtonClickedListener =
            new DeviceConfigFailViewHolder.OnFailButtonClickedListener() {

                @Override
                public void onGotoForum() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(forumeAddress));
                    startActivity(intent);
                }

                @Override
                public void onFindAgain() {
                    // 重新寻找一次
                    isStartConfig(true);
                    isAnimating = true; // 动画
                    startConfigTask();
                }

                @Override
                public void onConfigRoute() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(address));
                    startActivity(intent);
                }

                @Override
                public void onDnsClicked() {
                    // 启动Dns修改查询
                    if (configTask.hasUdpInfo()) {
                        // 解析DNS失败
                        showDnsFailDialog();
                    } else {
                        showDnsSuccDialog();
                    }
                }
            };
            /**
             * dns手动修改窗口 dismiss回调函数
             */
            private EAStudyPopWindow.OnStudyPopWindowDismissListener onDismissListener = new EAStudyPopWindow.OnStudyPopWindowDismissListener() {
                
                @Override
                public void onDismiss() {
                    dismissWindow();// 动画结束，关闭 windows
                }

                @Override
                public void onWindowDismiss() {
                    dismissWindow();// 直接关闭 windows ，无动画
                }
            };
    /**
     * dns修改成功回调函数
     */
            private DeviceConfigFailDnsSuccViewHolder.OnDnsSuccDialogClickListener onDnsSuccDialogClickListener 
            = new DeviceConfigFailDnsSuccViewHolder.OnDnsSuccDialogClickListener() {
                public void onConfirm() {
                    dismissWindow();
                }
            };
             /**
              * dns修改失败 ，回调函数
              */
        private DeviceConfigFailDnsFailViewHolder.OnDnsFailDialogClickListener onDnsfailDialogClickListener 
            = new DeviceConfigFailDnsFailViewHolder.OnDnsFailDialogClickListener() {

                @Override
                public void onSetRoute() {
                    dismissWindow();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(address));
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    dismissWindow();
                }
            };
}
