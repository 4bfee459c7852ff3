/*
 * Rebuilds the caller's list of app entries from the user's devices and attached-controller
 * settings, marking which have a stored configuration and gesture. Devices are synced first: local
 * rows are loaded and, when online, the server's "renovate" reply is merged into them and written
 * back. Controller settings are fetched from "getControls" only when none are stored locally. Each
 * device becomes a type 1 entry and each setting a type 4 entry. Their gestures come from binary
 * searches over the stored config list, which is sorted by device MAC and later re-sorted by
 * setting id.
 */
package com.pelsaro.asynctask.mding.add;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.controller.JsonConControlInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetControllerParamInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetControllerRetInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceAttachRetInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRenovateInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRenovateRetInfo;
import com.velneria.vo.asyncJson.device.JsonReturnInfo;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EADeviceState;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.mding.add.MoheAppInfo;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Task of refreshing mohe app list.
 * 
 */
public class MRefreshDeviceSettingListTask extends BaseAsyncTask {

    private static final String TAG = "MRefreshDeviceSettingListTask";
    
    /**
     * Created in doInBackground before refreshDeviceInfos runs, which reads and writes through it.
     */
    DeviceInfoController devCon;
    private AttachRemoteController arcController;
    
    /**
     * Filled by refreshDeviceInfos; refreshDeviceList appends server devices that are not found in
     * it.
     */
    List<DeviceInfoVO> localDevices = null;
    /**
     * Used only to look up the image path and new-device flag for server devices missing from
     * localDevices.
     */
    List<DeviceInfoVO> curUserDevices = null;
    
    /**
     * The caller's own list: it is cleared and refilled in place rather than replaced.
     */
    private List<MoheAppInfo> mData;

    /**
     * Orders configs by device MAC with null MACs last. For example, "b", null, "a" sorts to "a",
     * "b", null. getGestureByDefault's binary search must use this same comparator on a list
     * sorted by it.
     */
    private Comparator<MConfigInfoVO> mDeviceComparator = 
            new Comparator<MConfigInfoVO>() {

        @Override
        public int compare(MConfigInfoVO object1, MConfigInfoVO object2) {
            return object1.getDeviceMac() == null? (object2.getDeviceMac() == null? 0: 1): object2.getDeviceMac() == null? -1: 
                object1.getDeviceMac().compareTo(object2.getDeviceMac());
        }
    };
    
    /**
     * Same ordering by setting id, nulls last. The config list is re-sorted with this comparator
     * before any setting lookups.
     */
    private Comparator<MConfigInfoVO> mSettingIdComparator = 
            new Comparator<MConfigInfoVO>() {

        @Override
        public int compare(MConfigInfoVO object1, MConfigInfoVO object2) {
            return object1.getSettingId() == null? (object2.getSettingId() == null? 0: 1): object2.getSettingId() == null? -1: 
                object1.getSettingId().compareTo(object2.getSettingId());
        }
    };
    
    /**
     * Create an instance of this class.
     * @param context Context.
     * @param handler Message handler.
     * @param data List of mohe app info.
     */
    public MRefreshDeviceSettingListTask(Context context, BaseActivity.MessageHandler handler, 
            List<MoheAppInfo> data) {
        super(context, handler);
        this.mData = data;
    }
    
    /**
     * args are user name, SSID and session id, in that order. Sends 1 before any work and 5 at the
     * end, even after an exception, so the caller always gets both (and 321 before 5 when the
     * user is offline).
     */
    @Override
    protected Boolean doInBackground(String... args) {
        this.userName = args[0];
        String ssid = args[1];
        this.sessionId = args[2];
        
        this.what = 1;
        this.msg = "";
        this.sendMessageOut(what, msg);
        
        try {
            // Cleared inside the try, so if anything below throws, the list keeps only the entries
            // added before the failure.
            this.mData.clear();
            MAppDataController appController = new MAppDataController(this.mContext.get());
            List<MConfigInfoVO> configList = appController.queryDeviceAppConfigInfos(this.userName);
            // The list must be sorted before any lookup, since Collections.binarySearch gives
            // undefined results on an unsorted list.
            Collections.sort(configList, this.mDeviceComparator);
            devCon = new DeviceInfoController(this.mContext.get());
            //refresh devices
            this.refreshDeviceInfos(ssid);
            // Reads the user's devices after the sync, so rows written from the server reply are
            // included. The second argument here is an empty string, not the SSID.
            List<DeviceInfoVO> deviceList = devCon.selectUserDeviceList(this.userName, "");
            
            int type = 1;
            
            //add data which is the latest
            for (DeviceInfoVO deviceInfo : deviceList) {
                MoheAppInfo tempAppInfo = new MoheAppInfo();
                
                tempAppInfo.deviceMac = deviceInfo.getDeviceMac();
                tempAppInfo.title = deviceInfo.getDisplayName();
                tempAppInfo.imagePath = deviceInfo.getImgPath();
                tempAppInfo.type = type;
                tempAppInfo.gesture = this.getGestureByDefault(
                        tempAppInfo.deviceMac, configList);
                // hasAdded is true for any gesture of -1 or more. A missing config yields
                // Integer.MIN_VALUE and so false. A config whose gesture is MIN_VALUE comes back
                // as -1 and so true.
                tempAppInfo.hasAdded = tempAppInfo.gesture >= -1;
                
                this.mData.add(tempAppInfo);
            }
            
            //refresh settings
            type = 4;
            
            //sort
            Collections.sort(configList, this.mSettingIdComparator);
            
            arcController = new AttachRemoteController(this.mContext.get());
            // Must run before querySettingInfo below, so that settings just downloaded from the
            // server appear in the list.
            this.refreshSettingInfo();
            
            //add data which is the latest
            List<AttachControllerSettingVO> settingList =  arcController.
                    querySettingInfo(this.userName);
            
            for (AttachControllerSettingVO setting : settingList) {
                MoheAppInfo tempAppInfo = new MoheAppInfo();
                
                tempAppInfo.settindId = setting.getId();
                tempAppInfo.title = setting.getName();
                tempAppInfo.imagePath = setting.getImgFath();
                tempAppInfo.type = type;
                // The config list was re-sorted by setting id just above, so this search uses the
                // matching order; all device lookups are already done by then.
                tempAppInfo.gesture = this.getSettingGestureByDefault(
                        tempAppInfo.settindId, configList);
                // Same rule as for devices: a missing config gives Integer.MIN_VALUE and so false.
                tempAppInfo.hasAdded = tempAppInfo.gesture >= -1;
                
                this.mData.add(tempAppInfo);
            }
            
        }
        catch (Exception ex) {
            try {
                // Any exception stops list building where it happened. Only its message is
                // printed, and the closing messages below are still sent.
                System.out.println(ex.getMessage());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // the user is offline (321, set by the device refresh): the caller shows it before the end
        if (this.what == 321) {
            this.sendMessageOut(what, msg);
        }
        this.what = 5;
        this.msg = "";
        this.sendMessageOut(what, msg);
        
        return null;
    }
    
    private int getGestureByDefault(String deviceMac, 
            List<MConfigInfoVO> configList) {
        // Integer.MIN_VALUE marks that no config was found, which the caller's hasAdded test turns
        // into false.
        int ret = Integer.MIN_VALUE;
        
        // A probe holding only the MAC is enough, since the comparator reads nothing else.
        MConfigInfoVO configInfoVO = new MConfigInfoVO();
        configInfoVO.setDeviceMac(deviceMac);
        int position = Collections.binarySearch(configList, configInfoVO, 
                this.mDeviceComparator);
        // binarySearch returns a negative insertion point when the key is absent, so only
        // non-negative positions are matches. With duplicate MACs, it is not specified which match
        // is returned.
        if (position >= 0) {
            ret = configList.get(position).getGesture();
            // configured without a gesture: still counts as added
            if (ret == Integer.MIN_VALUE) {
                ret = -1;
            }
        }
        
        return ret;
    }
    
    private int getSettingGestureByDefault(String settingId, 
            List<MConfigInfoVO> configList) {
        // Works like getGestureByDefault, but keyed by setting id and searched with
        // mSettingIdComparator.
        int ret = Integer.MIN_VALUE;
        
        MConfigInfoVO configInfoVO = new MConfigInfoVO();
        configInfoVO.setSettingId(settingId);
        int position = Collections.binarySearch(configList, configInfoVO, 
                this.mSettingIdComparator);
        if (position >= 0) {
            ret = configList.get(position).getGesture();
            // configured without a gesture: still counts as added
            if (ret == Integer.MIN_VALUE) {
                ret = -1;
            }
        }
        
        return ret;
    }
    
    private void refreshDeviceInfos(String curSsid) {
        // Without an SSID, localDevices starts empty, so every server device is treated as not
        // local and added as a new row.
        if (!StringSplitterUtil.isNullOrEmpty(curSsid)) {
            this.localDevices = this.devCon.selectDeviceList(this.userName,  
                    curSsid);
        }
        else {
            this.localDevices = new ArrayList<DeviceInfoVO>();
        }
        
        this.curUserDevices = this.devCon.selectUserDeviceList(this.userName,
                curSsid);

        boolean isConnectInternet = NetWorkUtil.isConnectInternet(
                this.mContext.get());

        // When offline, the rows loaded above are left as they are and nothing is written.
        if (isConnectInternet) {
            // connected
            try {
                this.requestDeviceListFromServer(this.sessionId);
            }
            catch (UserOffLineException e) {
                // 321 and the exception message stay in what and msg, and doInBackground forwards
                // them before the closing message. A RequestFailException is caught and sets no
                // message.
                this.what = 321;
                this.msg = e.getMessage();
            }
            catch (RequestFailException e) {
            }
        }
    }
    
    private boolean requestDeviceListFromServer(String sessionId)
            throws UserOffLineException, RequestFailException {
        boolean isSucc = false;

        JsonDeviceRenovateInfo requestInfo = new JsonDeviceRenovateInfo();
        requestInfo.setSessionId(sessionId);

        // saveToServer may throw the two exceptions passed on to refreshDeviceInfos.
        ReturnObj ret = this.saveToServer(requestInfo, "renovate");

        if (ret.isSucc()) {
            JsonReturnInfo parsedInfo = JsonUtil.readObjectFromJson(
                    ret.getMsg(), JsonReturnInfo.class);
            // The reply's device list drives the merge; a null list skips it and returns false.
            List<JsonDeviceRenovateRetInfo> retInfo = parsedInfo.getDevices();
            if (retInfo != null) {
                isSucc = this.refreshDeviceList(retInfo);
            }
        }

        return isSucc;
    }
    
    private boolean refreshDeviceList(List<JsonDeviceRenovateRetInfo> retInfoList) {
        DeviceInfoVO tempDevice = new DeviceInfoVO();
        for (JsonDeviceRenovateRetInfo retInfo : retInfoList) {

            String mac = retInfo.getMac();
            retInfo.setMac(mac.toLowerCase());
            // A hit returns an existing object from localDevices, which is then updated in place.
            tempDevice = this.devCon.searchDeviceInfo(mac, this.localDevices);

            if (tempDevice == null) {
                // not exist
                tempDevice = new DeviceInfoVO();
                tempDevice.setDeviceMac(mac);
                String imgPath = this.devCon.searchImgPath(mac,
                        this.curUserDevices);
                boolean isNewDevice = this.devCon.searchIsNew(mac,
                        this.curUserDevices);
                tempDevice.setImgPath(imgPath);
                tempDevice.setNewDevice(isNewDevice);
                tempDevice.setLocal(false);
                // New devices are added to localDevices marked as not local; devices already
                // present are marked local.
                this.localDevices.add(tempDevice);
            }
            else {
                // exist
                tempDevice.setLocal(true);
            }
            // Server fields are copied onto the device, then the user name is set and the row is
            // inserted or updated. This happens once for each reply entry.
            this.updateDeviceInfo(retInfo, tempDevice);
            tempDevice.setUserName(this.userName);
            this.upDateDeviceInfoToDb(tempDevice);
        }
        // Returns true once the loop finishes, whatever the individual database writes returned.
        return true;
    }
    
    private boolean updateDeviceInfo(JsonDeviceRenovateRetInfo retInfo,
            DeviceInfoVO deviceInfo) {
        boolean isSucc = false;

        String remark = retInfo.getRemark();
        String type = retInfo.getDeviceType();
        String title = retInfo.getName();
        String stateStr = retInfo.getDeviceState();
        String place = retInfo.getPlace();
        String floor = retInfo.getFloor();
        
        boolean isTop ;
        // Only an isTop value of 1 marks the device as top.
        if (retInfo.getIsTop() == 0x01) {
            isTop = true;
        }
        else {
            isTop = false;
        }

        JsonDeviceAttachRetInfo appendixInfo = retInfo.getAppendix();
        if (TextUtils.isEmpty(appendixInfo.getMac())) {
        }

        // The state is false only when the state string is exactly "05". Any other value,
        // including null, gives true.
        deviceInfo.setDeviceState(
                !"05".equals(stateStr));
        deviceInfo.setDeviceTitle(title);
        deviceInfo.setDeviceRemark(remark);
        deviceInfo.setDeviceType(type);
        deviceInfo.setTurnOn(EADeviceState.isOn(stateStr));
        deviceInfo.setLocked(EADeviceState.isLock(stateStr));
        deviceInfo.setRoleCode(retInfo.getRole());
        deviceInfo.setTop(isTop);
        deviceInfo.setDeivcePosition(place);
        deviceInfo.setDeviceFloor(floor);
        deviceInfo.setPlace(place);
        deviceInfo.setFloor(floor);

        return isSucc;
    }
    
    private boolean upDateDeviceInfoToDb(DeviceInfoVO tempDevice) {
        return this.devCon.insertOrUpdateDeviceInfo(tempDevice);
    }
    
    private void refreshSettingInfo() {
        // Settings are requested from the server only when the local query is null or empty. Once
        // any are stored, this method does not ask the server again.
        List<AttachControllerSettingVO> allSettings = arcController.querySettingInfo(this.userName);

        if (allSettings == null || allSettings.size() == 0) {
            // nothing stored locally: fetch controls from server
            JsonConGetControllerParamInfo jsonParam = new JsonConGetControllerParamInfo();
            jsonParam.setSessionId(this.sessionId);

            try {
                // Offline or failed requests are ignored, leaving no stored settings, so the
                // settings part of the list stays empty.
                ReturnObj ret = this.saveToServer(jsonParam, "getControls");
                if (ret.isSucc()) {
                    String msg = ret.getMsg();

                    JsonConGetControllerRetInfo retInfo = JsonUtil.readObjectFromJson(
                            msg, JsonConGetControllerRetInfo.class);
                    if (retInfo != null) {
                        this.updateControllerInfoToDB(retInfo);
                    }
                }
            }
            catch (UserOffLineException e) {
            }
            catch (RequestFailException e) {
            }
        }
    }
    
    private boolean updateControllerInfoToDB(JsonConGetControllerRetInfo retInfo) {
        boolean isSucc = true;

        List<JsonConControlInfo> settingInfo = retInfo.getControls();

        // Each control is copied into a new settings row for the current user and inserted. The
        // method returns true whenever the loop completes.
        for (JsonConControlInfo typeInfo : settingInfo) {
            AttachControllerSettingVO settingVO = new AttachControllerSettingVO();
            settingVO.copyFromJsonInfo(typeInfo);
            settingVO.setUserName(this.userName);
            arcController.insertSettingInfo(settingVO);
        }

        return isSucc;
    }

}
