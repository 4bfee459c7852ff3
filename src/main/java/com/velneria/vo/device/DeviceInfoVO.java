/*
 * Local row for one socket of one user, plus in-memory data gathered from server replies. The
 * stored key is userName and deviceMac together, yet equals and hashCode use only the MAC. As a
 * result, the same socket listed under two user names counts as one element in a set or map. The
 * part and timer lists are created lazily and are never returned as null, while attachment and
 * recentlyTask stay null until set.
 */
package com.velneria.vo.device;

import com.velneria.vo.asyncJson.device.JsonDeviceAttachInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceTaskRetInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.base.AbstractVO;
import com.velneria.vo.time.AlarmInfo;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A smart socket of a user, stored in t_device keyed by user name and MAC. The parts, timers,
 * attachment and recent task are not columns. Two devices are equal when their MACs are (case
 * ignored).
 */
@Table(name="t_device")
public class DeviceInfoVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="userName")
	@Id
	private String userName;
	@Column(name="deviceMac")
	@Id
	private String deviceMac;
	/** 设备所在WIFI */
	@Column(name="ssid")
	private String ssid;
	@Column(name="ipAddress")
	private String ipAddress;
	@Column(name="deviceTitle")
	private String deviceTitle;
	@Column(name="deviceRemark")
	private String deviceRemark;
	@Column(name="deviceType")
	private String deviceType;
	/**
	 * The column and the field keep the spelling deivcePosition. Renaming either one changes the
	 * stored column or the bean property.
	 */
	@Column(name="deivcePosition")
	private String deivcePosition;
	@Column(name="deviceFloor")
	private String deviceFloor;
	@Column(name="place")
	private String place;
	@Column(name="floor")
	private String floor;
	@Column(name="imgPath")
	private String imgPath;
	/** 用户对设备的权限：01拥有者，02管理员，03普通用户 */
	@Column(name="roleCode",length=2)
	private String roleCode;
	/** 是否在线 */
	@Column(name="deviceState")
	private boolean deviceState;
	@Column(name="turnOn")
	private boolean turnOn;
	@Column(name="locked")
	private boolean locked;
	@Column(name="top")
	private boolean top;
	@Column(name="newDevice")
	private boolean newDevice;
	/** 是否在本地列表中 */
	@Column(name="local")
	private boolean local;
	/** 未读的用户日志数 */
	@Column(name="logCount")
	private int logCount;
	/** 设备在列表中的顺序 */
	@Column(name="sortIndex")
	private Integer sortIndex;

	private JsonDeviceAttachInfo attachment;
	private JsonDeviceTaskRetInfo recentlyTask;
	private List<AttachmentInfo> attachmentList;
	private List<AlarmInfo> alarmList;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getDeviceTitle() {
		return deviceTitle;
	}
	public void setDeviceTitle(String deviceTitle) {
		this.deviceTitle = deviceTitle;
	}
	public String getDeviceRemark() {
		return deviceRemark;
	}
	public void setDeviceRemark(String deviceRemark) {
		this.deviceRemark = deviceRemark;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeivcePosition() {
		return deivcePosition;
	}
	public void setDeivcePosition(String deivcePosition) {
		this.deivcePosition = deivcePosition;
	}
	public String getDeviceFloor() {
		return deviceFloor;
	}
	public void setDeviceFloor(String deviceFloor) {
		this.deviceFloor = deviceFloor;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	/** 是否在线 */
	public boolean getDeviceState() {
		return deviceState;
	}
	public void setDeviceState(boolean deviceState) {
		this.deviceState = deviceState;
	}
	public boolean isTurnOn() {
		return turnOn;
	}
	public void setTurnOn(boolean turnOn) {
		this.turnOn = turnOn;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}
	public boolean isNewDevice() {
		return newDevice;
	}
	public void setNewDevice(boolean newDevice) {
		this.newDevice = newDevice;
	}
	public boolean isLocal() {
		return local;
	}
	public void setLocal(boolean local) {
		this.local = local;
	}
	public int getLogCount() {
		return logCount;
	}
	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}
	/**
	 * This returns an Integer, so it is null when no order was stored, and unboxing it into an int
	 * without a check throws NullPointerException.
	 */
	public Integer getSortIndex() {
		return sortIndex;
	}
	public void setSortIndex(Integer sortIndex) {
		this.sortIndex = sortIndex;
	}
	public JsonDeviceAttachInfo getAttachment() {
		return attachment;
	}
	public void setAttachment(JsonDeviceAttachInfo attachment) {
		this.attachment = attachment;
	}
	public JsonDeviceTaskRetInfo getRecentlyTask() {
		return recentlyTask;
	}
	public void setRecentlyTask(JsonDeviceTaskRetInfo recentlyTask) {
		this.recentlyTask = recentlyTask;
	}

	/**
	 * Never returns null: an empty list is created and kept on first access.
	 */
	public List<AttachmentInfo> getAttachmentList() {
		// This list has no setter, so callers fill it by adding to the instance returned here.
		if(attachmentList==null)
			attachmentList = new ArrayList<AttachmentInfo>();
		return attachmentList;
	}

	/**
	 * Never returns null: an empty list is created and kept on first access.
	 */
	public List<AlarmInfo> getAlarmList() {
		// This list has no setter, so callers fill it by adding to the instance returned here.
		if(alarmList==null)
			alarmList = new ArrayList<AlarmInfo>();
		return alarmList;
	}

	/** 显示名：备注不为空时用备注，否则用设备名 */
	public String getDisplayName() {
		// A remark of "" falls back to the title, but a remark of only spaces, such as " ", is
		// returned as it is. With no remark and no title the result is null.
		if(deviceRemark!=null&&!deviceRemark.equals(""))
			return deviceRemark;
		return deviceTitle;
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		// instanceof is false for null, so equals(null) returns false.
		if(!(obj instanceof DeviceInfoVO))
			return false;
		String mac = ((DeviceInfoVO)obj).getDeviceMac();
		// For example, "AB:CD" equals "ab:cd", and two devices that both have null MACs are equal;
		// userName is not compared.
		return deviceMac==null?mac==null:deviceMac.equalsIgnoreCase(mac);
	}

	@Override
	public int hashCode() {
		// The MAC is lowercased before hashing, so MACs that equals treats as the same, such as
		// "AB:CD" and "ab:cd", get the same hash. A null MAC hashes to 0.
		return deviceMac==null?0:deviceMac.toLowerCase().hashCode();
	}
}
