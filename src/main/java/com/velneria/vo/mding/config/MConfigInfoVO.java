/*
 * Maps one quick function to one row of t_m_config, keyed by the int id; rows of every user share
 * the table, and userName separates them. Which of deviceMac, settingId, packageName with version,
 * or functionName with functionState carries meaning depends on type, and the unused fields stay
 * null or 0. The accessors pass values through unchanged, so nothing checks that type and the
 * filled fields agree.
 */
package com.velneria.vo.mding.config;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A quick function of a user, stored in t_m_config with a row id. type: 1 socket (deviceMac),
 * 2 phone function (functionName, functionState), 3 installed app (packageName, version),
 * 4 IR setting (settingId). gesture is the gesture code bound to it (0 none; short presses below
 * 100, long presses in the hundreds); position keeps the order of the main list.
 */
@Table(name="t_m_config")
public class MConfigInfoVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	/**
	 * id is an int key that starts at 0 on a new object, so two unsaved objects share it until a
	 * stored value is set.
	 */
	@Column(name="id")
	@Id
	private int id;
	@Column(name="userName")
	private String userName;
	/**
	 * type is a plain int, not an enum, so a value outside 1 to 4 is stored as given.
	 */
	@Column(name="type")
	private int type;
	@Column(name="title")
	private String title;
	@Column(name="image")
	private String image;
	@Column(name="gesture")
	private int gesture;
	@Column(name="deviceMac")
	private String deviceMac;
	@Column(name="settingId")
	private String settingId;
	@Column(name="packageName")
	private String packageName;
	@Column(name="version")
	private String version;
	@Column(name="functionName")
	private String functionName;
	/**
	 * functionState is an int that is read only alongside functionName, and it stays 0 for the
	 * other types.
	 */
	@Column(name="functionState")
	private int functionState;
	/**
	 * position is kept apart from id, so reordering the main list means rewriting position on
	 * every moved row.
	 */
	@Column(name="position")
	private int position;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getGesture() {
		return gesture;
	}
	public void setGesture(int gesture) {
		this.gesture = gesture;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getSettingId() {
		return settingId;
	}
	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public int getFunctionState() {
		return functionState;
	}
	public void setFunctionState(int functionState) {
		this.functionState = functionState;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
