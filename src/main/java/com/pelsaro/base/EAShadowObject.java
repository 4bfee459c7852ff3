/*
 * Serializable holder for the application's shared session state: current user, device lists and
 * map, tree sort info, selected indices and controllers. copyFromEAApplication adds the
 * application's collections into its own lazily created ones, and copyToEAApplication adds them
 * back into the application's collections, so the target collections grow rather than being
 * replaced. The controllers list is taken as the same object when copying in and handed whole to
 * setControllers when copying out.
 */
package com.pelsaro.base;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.velneria.vo.user.UserVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EAShadowObject implements Serializable {

    // 当前用户
    private UserVO curUser;
    // 所有设备列表
    private List<DeviceInfoVO> allDeviceList;

    /**
     * Created on first access by its getter; the device tree list below works the same way.
     */
    private Map<EAFloorEnum, List<DeviceInfoVO>> allDeviceMap;

    private List<DeviceTreeSortInfo> deviceTreeSortInfoList;

    // 当前选中组
    private int mCurSelectedIndex = Integer.MIN_VALUE;

    // 当前选中报警的设备
    private int mCurAlarmSelectedIndex = Integer.MIN_VALUE;

    // 当前选种附表的设备
    private int mCurAttachSelectedIndex = Integer.MIN_VALUE;
    
    // 当前电控遥控器的
    private List<AttachControllerSettingVO> controllers;
    
    /**
     * Like the selection indices above, it holds Integer.MIN_VALUE until set, a value no list
     * index can take.
     */
    private int mCurControllerSelectedIndex = Integer.MIN_VALUE;
    
    // 临时图片名字
    private String tempFileName;

    public UserVO getCurUser() {
        return curUser;
    }

    public Map<EAFloorEnum, List<DeviceInfoVO>> getAllDeviceMap() {
        // Lazy creation means callers never receive null and can add to the result directly.
        if (allDeviceMap == null) {
            allDeviceMap = new HashMap<EAFloorEnum, List<DeviceInfoVO>>();
        }
        return allDeviceMap;
    }

    public List<DeviceTreeSortInfo> getDeviceTreeSortInfoList() {
        if (deviceTreeSortInfoList == null) {
            deviceTreeSortInfoList = new ArrayList<DeviceTreeSortInfo>();
        }
        return deviceTreeSortInfoList;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public List<DeviceInfoVO> getAllDeviceList() {
        if (allDeviceList == null) {
            allDeviceList = new ArrayList<DeviceInfoVO>();
        }
        return allDeviceList;
    }

    public void setCurUser(UserVO curUser) {
        // Copies the given user's fields into an instance owned here through copyTo, creating it
        // on the first call; later calls reuse that object.
        if (this.curUser == null) {
            this.curUser = new UserVO();
        }
        curUser.copyTo(this.curUser);
    }

    public int getCurAlarmSelectedIndex() {
        return mCurAlarmSelectedIndex;
    }

    public void setCurAlarmSelectedIndex(int curAlarmSelectedIndex) {
        mCurAlarmSelectedIndex = curAlarmSelectedIndex;
    }

    public int getCurAttachSelectedIndex() {
        return mCurAttachSelectedIndex;
    }

    public void setCurAttachSelectedIndex(int curAttachSelectedIndex) {
        mCurAttachSelectedIndex = curAttachSelectedIndex;
    }

    public int getCurSelectedIndex() {
        return mCurSelectedIndex;
    }

    public void setCurSelectedIndex(int curSelectedIndex) {
        mCurSelectedIndex = curSelectedIndex;
    }

    public void copyFromEAApplication(EAApplication eaApp) {
        this.setCurUser(eaApp.getCurUser());
        // addAll and putAll append, so calling this twice on one object duplicates list entries.
        this.getAllDeviceList().addAll(eaApp.getAllDeviceList());
        this.getAllDeviceMap().putAll(eaApp.getAllDeviceMap());
        this.getDeviceTreeSortInfoList().addAll(
                eaApp.getDeviceTreeSortInfoList());
        this.setCurAlarmSelectedIndex(eaApp.getCurAlarmSelectedIndex());
        this.setCurAttachSelectedIndex(eaApp.getCurAttachSelectedIndex());
        this.setCurSelectedIndex(eaApp.getCurSelectedIndex());
        
        // 电控遥控器的信息
        this.controllers = eaApp.getControllers();
        this.mCurControllerSelectedIndex = eaApp.getCurControllerSelectedIndex();
    }

    public void copyToEAApplication(EAApplication eaApp) {
        // 直接赋值就可以
        eaApp.setCurUser(this.curUser);
        // Appends to the application's existing collections instead of replacing them.
        eaApp.getAllDeviceList().addAll(this.getAllDeviceList());
        eaApp.getAllDeviceMap().putAll(this.getAllDeviceMap());
        eaApp.getDeviceTreeSortInfoList().addAll(
                this.getDeviceTreeSortInfoList());
        eaApp.setCurAlarmSelectedIndex(this.getCurAlarmSelectedIndex());
        eaApp.setCurAttachSelectedIndex(this.getCurAttachSelectedIndex());
        eaApp.setCurSelectedIndex(this.getCurSelectedIndex());
        // Hands over the same list object taken in copyFromEAApplication, together with its
        // selected index.
        eaApp.setControllers(controllers);
        eaApp.setCurControllerSelectedIndex(mCurControllerSelectedIndex);
    }

}
