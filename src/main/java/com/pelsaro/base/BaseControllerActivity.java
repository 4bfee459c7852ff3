/*
 * Sets up the current remote-controller setting for an activity before its subclasses use it. When
 * the launching intent carries a non-empty shortCutInfo JSON extra, init() parses it, loads one
 * device and one controller setting, and replaces the application's shared device and controller
 * lists with just those, selecting index 0 in each. Otherwise it takes the controller already
 * selected in the application. Whenever a setting is found, its key-value list is indexed by
 * position into key2ValuesMap, so the fields are ready once a subclass's call to super.onCreate
 * returns.
 */
package com.pelsaro.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachShortCutInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.device.DeviceInfoController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseControllerActivity extends BaseActivity {

    protected List<AttachControllerKey2ValueVO> mCurKey2Values;

    protected AttachControllerSettingVO mCurSettingInfo;

    /**
     * Keyed by each entry's position; built by initKey2ValuesMap and left null when no setting was
     * found.
     */
    protected Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap;

    /**
     * True only when the intent held a non-empty shortCutInfo extra; decided at the start of
     * init().
     */
    protected boolean isShortCut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init() runs inside onCreate, so subclasses must call super.onCreate before reading the
        // controller fields.
        init();
    }

    private void init() {
        String content = getIntent().getStringExtra("shortCutInfo");
        if (content != null && !content.equals("")) {
            isShortCut = true;
        } else {
            isShortCut = false;
        }
        if (isShortCut) {
            // 先构建设备集合
            DeviceInfoController deviceController = new DeviceInfoController(
                    this);
            AttachShortCutInfo info = (AttachShortCutInfo) JsonUtil.readObjectFromJson2(content,
                    AttachShortCutInfo.class);
            String deviceMac = info.getDeviceMac();
            String userName = info.getUserName();
            DeviceInfoVO deviceInfo = deviceController.selectDeviceInfo(
                    userName, deviceMac);
            // The shared device list is emptied and refilled with only the shortcut's device, so
            // selected index 0 points at it.
            List<DeviceInfoVO> deviceList = eaApp.getDeviceList();
            deviceList.clear();
            deviceList.add(deviceInfo);
            eaApp.setCurSelectedIndex(0);
            curDevice = deviceInfo;
            // 设备信息构建完毕
            // 构建电控遥控器信息
            String settingId = info.getSettingId();
            AttachRemoteController remoteController = new AttachRemoteController(
                    this);
            mCurSettingInfo = remoteController.querySingleSettingInfo(
                    settingId, true);
            List<AttachControllerSettingVO> controllers = eaApp
                    .getControllers();
            // Same swap for controllers: the list holds only this setting, and index 0 selects it.
            controllers.clear();
            controllers.add(mCurSettingInfo);
            eaApp.setCurControllerSelectedIndex(0);
        } else {
            mCurSettingInfo = eaApp.getCurControllerInfo();
        }
        // 初始化
        if (mCurSettingInfo != null) {
            // A null setting skips this, leaving mCurKey2Values and key2ValuesMap unset.
            mCurKey2Values = mCurSettingInfo.getKey2Values();
            initKey2ValuesMap(mCurKey2Values);
        }
    }

    @SuppressLint("UseSparseArrays")
    protected void initKey2ValuesMap(List<AttachControllerKey2ValueVO> key2Values) {
        key2ValuesMap = new HashMap<Integer, AttachControllerKey2ValueVO>();
        // The map is rebuilt on each call; entries sharing a position overwrite each other, so the
        // last one in list order wins.
        for (AttachControllerKey2ValueVO key2Value : key2Values) {
            key2ValuesMap.put(key2Value.getPosition(), key2Value);
        }
    }

}
