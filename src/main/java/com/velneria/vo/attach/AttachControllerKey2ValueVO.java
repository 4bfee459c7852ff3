/*
 * Row bean for one learned key of a remote setting. It also carries two in-memory fields used when
 * the key is listed under another setting. clone copies every field, stored or not, into an
 * existing object, and AttachControllerSettingVO builds these beans when it loads keys from a
 * server reply and reads them when it uploads.
 */
package com.velneria.vo.attach;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * One key of a remote setting and the IR code learned for it, stored in t_controller_key2value
 * with a composite key of settingId and key. code and settingName only carry the setting's class
 * and name while a key is shown under another setting; they are not columns.
 */
@Table(name="t_controller_key2value")
public class AttachControllerKey2ValueVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="settingId")
	@Id
	private String settingId;
	/**
	 * key is limited to length 12 and stored as a String column.
	 */
	@Column(name="key",length=12,type="String")
	@Id
	private String key;
	@Column(name="name")
	private String name;
	/** 学习到的红外码 */
	@Column(name="value")
	private String value;
	/**
	 * position is the key's order within its setting; AttachControllerSettingVO sends it as sort
	 * and fills it from sort.
	 */
	@Column(name="position")
	private int position;

	private String code;
	private String settingName;

	public String getSettingId() {
		return settingId;
	}
	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSettingName() {
		return settingName;
	}
	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	/** 将本按键的信息复制到dest中 */
	public void clone(AttachControllerKey2ValueVO dest){
		// This is an overload, not Object.clone, and needs no Cloneable. It writes into dest in
		// place, so anything already holding dest sees the new values, and it copies all seven
		// fields, including code and settingName.
		dest.settingId = settingId;
		dest.key = key;
		dest.name = name;
		dest.value = value;
		dest.position = position;
		dest.code = code;
		dest.settingName = settingName;
	}
}
