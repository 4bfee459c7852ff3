/*
 * Holds the state that all screens share for the life of the process: the signed-in user, the
 * loaded devices and their floor grouping, the selection indexes into those lists, the remote
 * controllers, Wi-Fi and UI flags, and the quick-function caches. onCreate sets up the storage
 * folders, copies the bundled template pictures, records the phone id and forwards location
 * updates to the device list screen. Selections are stored as indexes, not objects. Each getCur…
 * method looks its index up in the current list through itemAt, so refreshing a list changes what
 * it returns, and an index out of range reads as null. clear resets the per-user part after
 * logout.
 */
package com.pelsaro.base;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.velneria.vo.info.EAWifiInfo;
import com.velneria.vo.mding.add.HotAppInfo;
import com.velneria.vo.mding.add.LocalAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.PreferenceUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.easmartpower.phone.device.DeviceTreeListActivity;
import com.pelsaro.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 应用全局状态: the signed-in user, the device list and the selected device, part, timer and
 * controller (by index), folders, Wi-Fi info, flags and the quick-function caches. EAShadowObject
 * copies this state in and out.
 */
public class EAApplication extends Application {

	/** 百度定位 */
	public LocationClient mLocationClient;
	/** the place text of the device list */
	public TextView mTv;

	/**
	 * Starts as an empty UserVO rather than null, and clear() puts back a fresh one, so it is null
	 * only after setCurUser(null); getSessionId still guards for that case.
	 */
	private UserVO curUser = new UserVO();
	/**
	 * Built once in onCreate and null before it runs.
	 */
	private PhoneInfo phoneInfo;

	// 设备列表: the refresh fills it and the screens read it, under both names
	private final List<DeviceInfoVO> deviceList = new ArrayList<DeviceInfoVO>();
	/**
	 * Only handed out and cleared here; callers fill it.
	 */
	private final Map<EAFloorEnum, List<DeviceInfoVO>> allDeviceMap = new HashMap<EAFloorEnum, List<DeviceInfoVO>>();
	private final List<DeviceTreeSortInfo> deviceTreeSortInfoList = new ArrayList<DeviceTreeSortInfo>();
	private final List<AttachControllerSortInfo> sortInfoList = new ArrayList<AttachControllerSortInfo>();
	/**
	 * Changed only through its getter and setter; clear() leaves it as it is.
	 */
	private EAFloorEnum floorCondition;

	/**
	 * Integer.MIN_VALUE marks "nothing selected". Any negative or too-large index makes the
	 * matching getCur… method return null, so these never have to be kept in range by hand.
	 */
	private int mCurSelectedIndex = Integer.MIN_VALUE;
	private int mCurAlarmSelectedIndex = Integer.MIN_VALUE;
	private int mCurAttachSelectedIndex = Integer.MIN_VALUE;

	// 电控遥控器
	private List<AttachControllerSettingVO> controllers;
	/**
	 * Index into getControllers(), with the same no-selection rule as the device indexes.
	 */
	private int mCurControllerSelectedIndex = Integer.MIN_VALUE;
	private AttachControllerKey2ValueVO curKey2ValueInfo;
	/**
	 * Final and handed out by getStateMap, so callers edit it in place; clear() does not empty it.
	 */
	private final HashMap<String, Boolean> stateMap = new HashMap<String, Boolean>();
	private String tvControllerFlag;
	private boolean isImport;

	private EAWifiInfo wifiInfo;
	private boolean modingConfig;
	/**
	 * On by default and not reset by clear().
	 */
	private boolean shaking = true;
	private String selectPosition;

	// 文件夹
	private String imgDir;
	private String settingImgDir;
	private String templateFolder;
	private String configDir;

	// 快捷功能缓存
	private final List<MConfigInfoVO> mConfigDataList = new ArrayList<MConfigInfoVO>();
	private final List<MConfigInfoVO> mDeviceConfigDataList = new ArrayList<MConfigInfoVO>();
	private final List<MFastDialMsgInfoVO> mFastCallList = new ArrayList<MFastDialMsgInfoVO>();
	private final List<HotAppInfo> mHotAppInfos = new ArrayList<HotAppInfo>();
	private final List<LocalAppInfo> mLocalAppInfos = new ArrayList<LocalAppInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 服务器地址 (the PreferenceUtil setting service_url)
		PreferenceUtil.getServiceUrl(this);
		TempThemeFilter.refreshNoTheme(this);
		// Runs before phoneInfo and the location client are made; the folder getters return null
		// until this has filled them.
		initFolders();
		// ANDROID_ID may be empty or null, and PhoneInfo then substitutes a fixed id.
		phoneInfo = new PhoneInfo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		// The client is created and given its listener here, but this method does not start it.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 设备列表显示当前位置的天气
				DeviceTreeListActivity list = (DeviceTreeListActivity) ActivityContainer.getInstance().getActivity(
						DeviceTreeListActivity.class);
				// Does nothing when the device list screen is not open or no location arrived;
				// getActivity returns the newest instance of that class.
				if (list != null && location != null) {
					list.getOnWeatherChangeListener().onWeatherLocationChanged(location);
				}
			}
		});
	}

	/**
	 * Lays out the private storage under getFilesDir(): device pictures, setting pictures,
	 * templates, config, and three mding folders passed to ImageUtil. initTemplates must come last
	 * because it writes into templateFolder.
	 */
	private void initFolders() {
		File root = getFilesDir();
		imgDir = makeDir(root, "device");
		settingImgDir = makeDir(root, "setting");
		templateFolder = makeDir(root, "template");
		configDir = makeDir(root, "config");
		ImageUtil.initImagePath(makeDir(root, "mding/appicon"), makeDir(root, "mding/net"), makeDir(root, "mding/res"));
		initTemplates();
	}

	/** the remote template pictures that the edit screen offers (ResourcesUtil.loadAttachTemplate), put in the template folder */
	private void initTemplates() {
		// Each name is copied from the drawable of the same name to {templateFolder}/{name}.png.
		for (String name : ResourcesUtil.loadAttachTemplate(this)) {
			File file = new File(templateFolder, name + ".png");
			int resId = getResources().getIdentifier(name, "drawable", getPackageName());
			// A file already there is kept, so the copy happens once unless the file is deleted.
			// getIdentifier gives 0 for a name with no drawable, and that name is skipped instead
			// of failing.
			if (file.exists() || resId == 0) {
				continue;
			}
			try {
				InputStream in = getResources().openRawResource(resId);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the resource, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// A failed copy is logged and the loop goes on with the next name.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the folder and any missing parents, and returns the absolute path whether the folder
	 * was just made or already existed.
	 */
	private static String makeDir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 退出登录后: forgets the user and everything loaded for the user */
	public void clear() {
		// Keeps phoneInfo, the folders, Wi-Fi info, floorCondition, the key-value info, stateMap
		// and the flags; only user data, lists and selections are reset.
		curUser = new UserVO();
		deviceList.clear();
		allDeviceMap.clear();
		deviceTreeSortInfoList.clear();
		sortInfoList.clear();
		// Goes through getControllers(), so a null list becomes an empty one instead of throwing;
		// a list given to setControllers is emptied in place.
		getControllers().clear();
		mCurSelectedIndex = Integer.MIN_VALUE;
		mCurAlarmSelectedIndex = Integer.MIN_VALUE;
		mCurAttachSelectedIndex = Integer.MIN_VALUE;
		mCurControllerSelectedIndex = Integer.MIN_VALUE;
		mConfigDataList.clear();
		mDeviceConfigDataList.clear();
		mFastCallList.clear();
		mHotAppInfos.clear();
		mLocalAppInfos.clear();
	}

	// ------------------------------------------------------------------ user

	public UserVO getCurUser() {
		return curUser;
	}

	public void setCurUser(UserVO curUser) {
		this.curUser = curUser;
	}

	public String getSessionId() {
		// curUser can only be null after setCurUser(null).
		return curUser == null ? null : curUser.getSessionId();
	}

	public PhoneInfo getPhoneInfo() {
		return phoneInfo;
	}

	/** @return "1" for Chinese, "0" for any other language (as the language setting stores it) */
	public String getLanguageType() {
		// Compares only the language part of the configured locale with "zh", so zh_CN and zh_TW
		// both give "1".
		return Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage()) ? "1" : "0";
	}

	// ------------------------------------------------------------------ devices

	public List<DeviceInfoVO> getDeviceList() {
		return deviceList;
	}

	public List<DeviceInfoVO> getAllDeviceList() {
		return deviceList;
	}

	public Map<EAFloorEnum, List<DeviceInfoVO>> getAllDeviceMap() {
		return allDeviceMap;
	}

	public List<DeviceTreeSortInfo> getDeviceTreeSortInfoList() {
		return deviceTreeSortInfoList;
	}

	/**
	 * 楼层标题: the list position of each floor's title row -> its floor, for the device list as sorted
	 * (by floor). A new map each time, in position order: the list's adapter clears the map it held before.
	 */
	public Map<Integer, EAFloorEnum> getTreeSectionInfoList() {
		Map<Integer, EAFloorEnum> sections = new TreeMap<Integer, EAFloorEnum>();
		EAFloorEnum last = null;
		for (int i = 0; i < deviceList.size(); i++) {
			EAFloorEnum floor = EAFloorEnum.fromValue(deviceList.get(i).getFloor());
			// A title is added only where the floor differs from the previous device, so the list
			// must already be grouped by floor; a floor that appears again later gets a second
			// title.
			if (floor != last) {
				// Each title row pushes later devices one row down, so a title's row is the device
				// index plus the number of titles already placed. Example: floors F1,F1,F2,F2,F3
				// give titles at rows 0, 2+1=3 and 4+2=6, with the devices in rows 1,2,4,5,7.
				sections.put(i + sections.size(), floor);
				last = floor;
			}
		}
		return sections;
	}

	/** @return the indexes of the devices with a remote control part, whose remotes the list shows below them */
	public List<Integer> getDeviceAttachIndexList() {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < deviceList.size(); i++) {
			for (AttachmentInfo attach : deviceList.get(i).getAttachmentList()) {
				if ("03010000".equals(attach.getType())) {
					indexes.add(i);
					// The break records each device only once, even when it has several such
					// parts.
					break;
				}
			}
		}
		return indexes;
	}

	public List<AttachControllerSortInfo> getSortInfoList() {
		return sortInfoList;
	}

	public EAFloorEnum getFloorCondition() {
		return floorCondition;
	}

	public void setFloorCondition(EAFloorEnum floorCondition) {
		this.floorCondition = floorCondition;
	}

	public int getCurSelectedIndex() {
		return mCurSelectedIndex;
	}

	public void setCurSelectedIndex(int curSelectedIndex) {
		mCurSelectedIndex = curSelectedIndex;
	}

	/** @return the device at the selected index, or null */
	public DeviceInfoVO getCurDeviceInfo() {
		return itemAt(deviceList, mCurSelectedIndex);
	}

	public int getCurAlarmSelectedIndex() {
		return mCurAlarmSelectedIndex;
	}

	public void setCurAlarmSelectedIndex(int curAlarmSelectedIndex) {
		mCurAlarmSelectedIndex = curAlarmSelectedIndex;
	}

	/** @return the selected timer of the selected device, or null */
	public AlarmInfo getCurAlarmInfo() {
		DeviceInfoVO device = getCurDeviceInfo();
		// Both indexes have to be valid; if either one is out of range the result is null.
		return device == null ? null : itemAt(device.getAlarmList(), mCurAlarmSelectedIndex);
	}

	public int getCurAttachSelectedIndex() {
		return mCurAttachSelectedIndex;
	}

	public void setCurAttachSelectedIndex(int curAttachSelectedIndex) {
		mCurAttachSelectedIndex = curAttachSelectedIndex;
	}

	/** @return the selected part of the selected device, or null */
	public AttachmentInfo getCurAttachmentInfo() {
		DeviceInfoVO device = getCurDeviceInfo();
		return device == null ? null : itemAt(device.getAttachmentList(), mCurAttachSelectedIndex);
	}

	public void clearSelectedAttachInfo() {
		// Resets only the part selection; the device selection stays.
		mCurAttachSelectedIndex = Integer.MIN_VALUE;
	}

	// ------------------------------------------------------------------ controllers

	public List<AttachControllerSettingVO> getControllers() {
		// Created on first use, and again after setControllers(null), so callers always get a
		// list.
		if (controllers == null) {
			controllers = new ArrayList<AttachControllerSettingVO>();
		}
		return controllers;
	}

	public void setControllers(List<AttachControllerSettingVO> controllers) {
		// Keeps the caller's list object itself, so later edits through getControllers() change
		// that list.
		this.controllers = controllers;
	}

	public int getCurControllerSelectedIndex() {
		return mCurControllerSelectedIndex;
	}

	public void setCurControllerSelectedIndex(int curControllerSelectedIndex) {
		mCurControllerSelectedIndex = curControllerSelectedIndex;
	}

	/** @return the controller at the selected index, or null */
	public AttachControllerSettingVO getCurControllerInfo() {
		return itemAt(getControllers(), mCurControllerSelectedIndex);
	}

	public AttachControllerKey2ValueVO getCurKey2ValueInfo() {
		return curKey2ValueInfo;
	}

	public void setCurKey2ValueInfo(AttachControllerKey2ValueVO curKey2ValueInfo) {
		this.curKey2ValueInfo = curKey2ValueInfo;
	}

	public HashMap<String, Boolean> getStateMap() {
		return stateMap;
	}

	public String getTvControllerFlag() {
		return tvControllerFlag;
	}

	public void setTvControllerFlag(String tvControllerFlag) {
		this.tvControllerFlag = tvControllerFlag;
	}

	public boolean isImport() {
		return isImport;
	}

	// ------------------------------------------------------------------ settings and flags

	public EAWifiInfo getWifiInfo() {
		return wifiInfo;
	}

	public void setWifiInfo(EAWifiInfo wifiInfo) {
		this.wifiInfo = wifiInfo;
	}

	public boolean isModingConfig() {
		return modingConfig;
	}

	public void setModingConfig(boolean modingConfig) {
		this.modingConfig = modingConfig;
	}

	public boolean isShaking() {
		return shaking;
	}

	public void setShaking(boolean shaking) {
		this.shaking = shaking;
	}

	public String getSelectPosition() {
		return selectPosition;
	}

	public String getImgDir() {
		return imgDir;
	}

	public String getSettingImgDir() {
		return settingImgDir;
	}

	public String getTemplateFolder() {
		return templateFolder;
	}

	public String getConfigDir() {
		return configDir;
	}

	// ------------------------------------------------------------------ quick functions

	public List<MConfigInfoVO> getmConfigDataList() {
		return mConfigDataList;
	}

	public List<MConfigInfoVO> getmDeviceConfigDataList() {
		return mDeviceConfigDataList;
	}

	public List<MFastDialMsgInfoVO> getmFastCallList() {
		return mFastCallList;
	}

	public List<HotAppInfo> getmHotAppInfos() {
		return mHotAppInfos;
	}

	public List<LocalAppInfo> getmLocalAppInfos() {
		return mLocalAppInfos;
	}

	private static <T> T itemAt(List<T> list, int index) {
		// The one bounds check behind every getCur… method: a null list, a negative index
		// (including the Integer.MIN_VALUE marker) or an index past the end all give null.
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}

	/** 手机信息: the phone's id sent as "ens" */
	public static class PhoneInfo {
		private final String imseCode;

		/**
		 * Package-private, so only classes in this package, such as EAApplication.onCreate, can
		 * build one.
		 */
		PhoneInfo(String androidId) {
			// An empty or null id is replaced by a fixed string, so getImseCode never returns null
			// or empty.
			imseCode = TextUtils.isEmpty(androidId) ? "000000000000000" : androidId;
		}

		public String getImseCode() {
			return imseCode;
		}
	}
}
