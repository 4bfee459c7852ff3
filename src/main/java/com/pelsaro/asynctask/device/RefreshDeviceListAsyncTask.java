/*
 * Refreshes the current user's device list in the background and reports progress and outcome to a
 * UI handler as message codes. Stored devices are loaded first. Registered users then fetch the
 * server list, which is merged into the stored rows and saved, while other roles reuse the stored
 * rows. The caller's device list and sort list are rewritten in place, so results reach the caller
 * without a return value. The alarm and delay helpers turn server task records into time objects
 * using the shared date format.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.device.JsonDeviceAttachRetInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRenovateInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceRenovateRetInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceTaskInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceTaskRetInfo;
import com.velneria.vo.asyncJson.device.JsonReturnInfo;
import com.velneria.vo.attach.AttachDetailInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EADeviceState;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.json.service.ReturnObj;
import com.velneria.vo.time.AlarmInfo;
import com.velneria.vo.time.DelayInfo;
import com.velneria.vo.time.SingleAlarmInfo;
import com.velneria.vo.user.UserVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.controller.devicelist.DeviceListController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;
import com.pelsaro.utils.SharedPre;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 刷新设备列表异步线程
 * 
 */
public class RefreshDeviceListAsyncTask extends BaseAsyncTask{
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Devices stored for this user and network name; refreshDeviceList appends server-only
	 * devices, so afterwards it holds every device to show.
	 */
	List<DeviceInfoVO> localDevices = null;
	List<DeviceInfoVO> curUserDevices = null;
	private DeviceInfoController devCon;
	private DeviceListController devListCon;
	private UserVO curUser;
	private String curSsid;
	private List<DeviceInfoVO> curDeviceList;
	private List<DeviceTreeSortInfo> mSortList;
	
	
	public RefreshDeviceListAsyncTask(Context context, BaseActivity.MessageHandler handler,List<DeviceInfoVO> deviceList,UserVO user,List<DeviceTreeSortInfo> sortList) {
		super(context, handler);
		curDeviceList = deviceList;
		curUser = user;
		mSortList = sortList;
	}




	/**
	 * params[0] is the network name; an empty one starts from an empty stored list. The result
	 * travels only in the final message: 353 when a list is ready, 4 for a failed refresh, 321
	 * when the server reports the user offline, and 34 for no connection or any exception.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		
		try {
			devCon = new DeviceInfoController(mContext.get());
			devListCon = new DeviceListController(mContext.get());
			curSsid = params[0];
			sessionId = curUser.getSessionId();
			what = 1;
			sendMessageOut(what, mContext.get().getString(R.string.m_refresh_device_list_refreshing));
			
			msg = "";
			if(!StringSplitterUtil.isNullOrEmpty(curSsid)) {
				localDevices = devCon.selectDeviceList(curUser.getUserName(),curSsid);
			}else {
				localDevices = new ArrayList<DeviceInfoVO>();
			}

			curUserDevices = devCon.selectUserDeviceList(curUser.getUserName(),curSsid);
			
			RoleEnum role = curUser.getRoleCode();
			if(role == RoleEnum.register){
				boolean isConnectInternet = NetWorkUtil.isConnectInternet(mContext.get());
				if(isConnectInternet){
					try {									
						// False when the server call fails without throwing or sends no device
						// array; curDeviceList then keeps its old contents.
						boolean isSucc = requestDeviceListFromServer(sessionId);
						if(isSucc){
							what = 353;
							msg = "";
						}else{
							what = 4;
							msg = ResourcesUtil.getString(mContext.get(),	R.string.devicelist_toast_refreshFail);
						}
					} catch (UserOffLineException e) {						
						what = 321;
						msg = e.getMessage();
					}catch (RequestFailException e) {
						msg = e.getMessage();
						// A failure message containing 9964 is handled as success, and the stored
						// devices are shown instead.
						if(msg.contains("9964")){
							what = 353;
							msg = "";
							curDeviceList.clear();
							curDeviceList.addAll(localDevices);
						}else{
							what = 4;
						}
					}
				}else{
					what = 34;
					msg = ResourcesUtil.getString(mContext.get(), R.string.common_network_coninternetfail);
				}
			}else{
				// Other roles never contact the server: after a one-second pause the stored rows
				// become the list.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				what = 353;
				msg = "";
				curDeviceList.clear();
				curDeviceList.addAll(localDevices);
			}
			// Skipped only when both lists are empty. On the failure paths curDeviceList still
			// holds its old contents, so the grouping is rebuilt from those.
			if(curDeviceList.size() > 0 || mSortList.size() > 0){
				mSortList.clear();
				mSortList.addAll(devListCon.sortDeviceList(curDeviceList,curUser.getUserName()));
			}
			// The home screen's mode follows whether the user has a socket (a magic box).
			if(what == 353){
				SharedPre.setMohe(mContext.get(), !curDeviceList.isEmpty());
			}
			
		} catch (Exception e) {
			what = 34;
			msg = ResourcesUtil.getString(mContext.get(), R.string.devicelist_toast_refreshFail);
		}
		sendMessageOut(what, msg);
		return null;
	}
	
	
	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		curDeviceList = null;
	}
	
	/**
	 * 从服务器取得设备列表
	 * 
	 * @throws UserOffLineException
	 * @throws RequestFailException
	 */
	private boolean requestDeviceListFromServer(String sessionId)
			throws UserOffLineException, RequestFailException {
		// Sends only the session id to the renovate action and passes the reply's device array to
		// refreshDeviceList; an empty array still succeeds and shows just the stored devices.
		boolean isSucc = false;
		JsonDeviceRenovateInfo requestInfo = new JsonDeviceRenovateInfo();
		requestInfo.setSessionId(sessionId);
		ReturnObj ret = saveToServer(requestInfo, "renovate");
		if (ret.isSucc()) { // 获取设备信息成功
			JsonReturnInfo retsInfo = JsonUtil.readObjectFromJson(ret.getMsg(), JsonReturnInfo.class);
			List<JsonDeviceRenovateRetInfo> retInfo = retsInfo.getDevices();
			if(retInfo != null){
				isSucc = refreshDeviceList(retInfo);
			}			
		}
		return isSucc;
	}
	
	/**
	 * 刷新设备列表
	 */
	private boolean refreshDeviceList(List<JsonDeviceRenovateRetInfo> retInfoList) {
		// Each server record either updates its matching stored device, which is marked local, or
		// becomes a new non-local device whose image path and new flag come from curUserDevices.
		// Every device is then overwritten from the record and saved one at a time. Stored devices
		// the server omitted stay in the list unchanged.
		DeviceInfoVO tempDevice;
		String imgPath;
		boolean isNewDevice; 
		for(JsonDeviceRenovateRetInfo retInfo : retInfoList){
			String mac = retInfo.getMac();
			retInfo.setMac(mac.toLowerCase());
			tempDevice = devCon.searchDeviceInfo(mac, localDevices);
			if(tempDevice == null){
				tempDevice = new DeviceInfoVO();
				tempDevice.setDeviceMac(mac);
				imgPath = devCon.searchImgPath(mac,curUserDevices);
				isNewDevice = devCon.searchIsNew(mac,curUserDevices);
				tempDevice.setImgPath(imgPath);
				tempDevice.setNewDevice(isNewDevice);
				tempDevice.setLocal(false);
				localDevices.add(tempDevice);
			}else{
				tempDevice.setLocal(true);
			}
			updateDeviceInfo(retInfo, tempDevice);
			tempDevice.setUserName(curUser.getUserName());
			upDateDeviceInfoToDb(tempDevice);
		}
		curDeviceList.clear();
		curDeviceList.addAll(localDevices);
		return true;
	}
	
	/**
	 * Copies one server record onto a device. The state string sets three flags: online unless it
	 * equals the offline value, plus on and locked as EADeviceState reads them.
	 */
	private boolean updateDeviceInfo(JsonDeviceRenovateRetInfo retInfo, DeviceInfoVO deviceInfo){
		boolean isSucc = false;
		String remark,type,title,stateStr,place,floor;
		boolean isTop;
		//设备属性
		remark = retInfo.getRemark();
		type = retInfo.getDeviceType();
		title = retInfo.getName();
		stateStr = retInfo.getDeviceState();
		place = retInfo.getPlace();
		floor = retInfo.getFloor();
		isTop = retInfo.getIsTop()==1;
		JsonDeviceAttachRetInfo appendixInfo = retInfo.getAppendix();
		// An appendix with an empty MAC counts as absent, leaving the device with no attachment.
		if(TextUtils.isEmpty(appendixInfo.getMac())) {
			appendixInfo = null;
		}
		deviceInfo.setDeviceState(!EADeviceState.offline.getValue().equals(stateStr));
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
		
		//设备附肢
		List<AttachmentInfo> attachList = deviceInfo.getAttachmentList();
		attachList.clear();
		if(appendixInfo != null){
			AttachmentInfo attachInfo = new AttachmentInfo();
			AttachDetailInfo detailInfo = new AttachDetailInfo();
			detailInfo.setPushBegin(appendixInfo.getBegin());
			detailInfo.setPushEnd(appendixInfo.getEnd());
			attachInfo.setAttachId(appendixInfo.getMac());
			attachInfo.setType(appendixInfo.getType());
			attachInfo.setDetailInfo(detailInfo);
			attachList.add(attachInfo);
		}
		
		//告警信息
		JsonDeviceTaskRetInfo recentlyTask = retInfo.getRecentlyTask();
		deviceInfo.setRecentlyTask(recentlyTask);
		
		return isSucc;
	}
	
	/**
	 * Fills an on/off alarm from a task record with task type "01". Each time string loses its
	 * last two characters before parsing, so a 21-character value is cut to the 19 characters of
	 * the pattern. An empty time or a parse failure sets that alarm to the current time instead.
	 */
	public boolean upDateAlarmInfo(AlarmInfo alarmInfo,JsonDeviceTaskInfo taskInfo) {
		boolean isSucc = true;
		alarmInfo.setTaskType("01");
		alarmInfo.setEnable(taskInfo.isEnable(taskInfo.getAllOnOff()));
		
		SingleAlarmInfo tempSingleAlarm = alarmInfo.getTurnOnAlarm();
		tempSingleAlarm.setEnable(taskInfo.isEnable(taskInfo.getOnEnable()));
		
		String time = taskInfo.getOnTime();
		Date date = new Date();
		if (!StringSplitterUtil.isNullOrEmpty(time)) {
			time = time.substring(0, time.length() - 2);
			
			try {
				date = df.parse(time);
			} catch (ParseException e) {
			}
		}
		tempSingleAlarm.setTime(date);
		
		tempSingleAlarm = alarmInfo.getTurnOffAlarm();
		tempSingleAlarm.setEnable(taskInfo.isEnable(taskInfo.getOffEnable()));
		time = taskInfo.getOffTime();
		date = new Date();
		if (!StringSplitterUtil.isNullOrEmpty(time)) {
			time = time.substring(0, time.length() - 2);
			try {
				date = df.parse(time);
			} catch (ParseException e) {
			}
		}
		tempSingleAlarm.setTime(date);
		
		return isSucc;
	}
	

	/**
	 * Fills a delay from a task record with task type "02". It takes the on time, or the off time
	 * when the on time is empty; if that value is empty or fails to parse, the delay's time is
	 * left as it was. For example, with on disabled and off enabled, the flag is "02" and the
	 * delay is enabled.
	 */
	public boolean upDateDelayInfo(DelayInfo delayInfo,JsonDeviceTaskInfo taskInfo) {
		boolean isSucc = false;
		String time = taskInfo.getOnTime();
		if(StringSplitterUtil.isNullOrEmpty(time)) {
			time = taskInfo.getOffTime();
		}
		if(!StringSplitterUtil.isNullOrEmpty(time)){
			try {
				time = time.substring(0, time.length() - 2);
				Date delayTime = df.parse(time);
				delayInfo.setTime(delayTime);
			} catch (Exception e) {
			}			
		}
		boolean isOnEnable = taskInfo.isEnable(taskInfo.getOnEnable());
		boolean isOffEnable = taskInfo.isEnable(taskInfo.getOffEnable());
		if(isOnEnable){
			delayInfo.setFlag("01");
		}else{
			delayInfo.setFlag("02");
		}
		delayInfo.setEnable(isOnEnable||isOffEnable);
		delayInfo.setTaskType("02");
		return isSucc;
	}
	
	private boolean upDateDeviceInfoToDb(DeviceInfoVO tempDevice) {
		return devCon.insertOrUpdateDeviceInfo(tempDevice);
	}
	
	
}
