/*
 * Local record of a remote setting, and the bridge between it and the server's JsonConControlInfo
 * form. copyFromJsonInfo fills this object and rebuilds its key list from a server reply, and
 * copyToJsonInfo writes it back out. The two must be changed together when a field is added. The
 * key list is created lazily by getKey2Values and is reused rather than replaced across loads.
 * combSettingVO and key2Values are not stored with the row.
 */
package com.velneria.vo.attach;

import com.velneria.vo.asyncJson.attach.controller.JsonConBaseKeyValuesInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConControlInfo;
import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A remote (IR controller) setting of a user, stored in t_controller_setting keyed by id. state
 * tells what the server still has to learn: 0 synced, 1 new, 2 changed, 3 deleted. A TV setting
 * may be paired with a set-top box setting (combSettingId); the paired object and the keys are
 * not columns.
 */
@Table(name="t_controller_setting")
public class AttachControllerSettingVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="id")
	@Id
	private String id;
	@Column(name="userName")
	private String userName;
	/** 遥控器类别 */
	@Column(name="code",length=2)
	private String code;
	@Column(name="name")
	private String name;
	/** 品牌 */
	@Column(name="secondClazzDescription")
	private String secondClazzDescription;
	/** 型号 */
	@Column(name="thridClazzDescription")
	private String thridClazzDescription;
	/** 图片路径 */
	@Column(name="imgFath")
	private String imgFath;
	/**
	 * state is an int that defaults to 0, which means synced, on a new object. A freshly built
	 * setting must therefore be marked 1 explicitly to count as new.
	 */
	@Column(name="state")
	private int state;
	@Column(name="needUpdateImage")
	private boolean needUpdateImage;
	@Column(name="airTemplate")
	private boolean airTemplate;
	/**
	 * combSettingId is the id of the paired setting. combSettingVO holds the loaded object and is
	 * not kept in step with this id automatically.
	 */
	@Column(name="combSettingId")
	private String combSettingId;
	@Column(name="combDeviceMac")
	private String combDeviceMac;

	private AttachControllerSettingVO combSettingVO;
	private List<AttachControllerKey2ValueVO> key2Values;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSecondClazzDescription() {
		return secondClazzDescription;
	}
	public void setSecondClazzDescription(String secondClazzDescription) {
		this.secondClazzDescription = secondClazzDescription;
	}
	public String getThridClazzDescription() {
		return thridClazzDescription;
	}
	public void setThridClazzDescription(String thridClazzDescription) {
		this.thridClazzDescription = thridClazzDescription;
	}
	public String getImgFath() {
		return imgFath;
	}
	public void setImgFath(String imgFath) {
		this.imgFath = imgFath;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isNeedUpdateImage() {
		return needUpdateImage;
	}
	public void setNeedUpdateImage(boolean needUpdateImage) {
		this.needUpdateImage = needUpdateImage;
	}
	public boolean isAirTemplate() {
		return airTemplate;
	}
	public void setAirTemplate(boolean airTemplate) {
		this.airTemplate = airTemplate;
	}
	public String getCombSettingId() {
		return combSettingId;
	}
	public void setCombSettingId(String combSettingId) {
		this.combSettingId = combSettingId;
	}
	public String getCombDeviceMac() {
		return combDeviceMac;
	}
	public void setCombDeviceMac(String combDeviceMac) {
		this.combDeviceMac = combDeviceMac;
	}
	public AttachControllerSettingVO getCombSettingVO() {
		return combSettingVO;
	}
	public void setCombSettingVO(AttachControllerSettingVO combSettingVO) {
		this.combSettingVO = combSettingVO;
	}

	/**
	 * Never returns null: an empty list is created and kept on first access.
	 */
	public List<AttachControllerKey2ValueVO> getKey2Values() {
		if(key2Values==null)
			key2Values = new ArrayList<AttachControllerKey2ValueVO>();
		return key2Values;
	}
	public void setKey2Values(List<AttachControllerKey2ValueVO> key2Values) {
		this.key2Values = key2Values;
	}

	/**用于将后台请求的遥控器信息赋值，按键都归到本设置下*/
	public void copyFromJsonInfo(JsonConControlInfo info){
		// userName, state, needUpdateImage and airTemplate are not taken from info and keep their
		// current values.
		this.id = info.getId();
		this.name = info.getName();
		this.code = info.getCode();
		this.secondClazzDescription = info.getText2();
		this.thridClazzDescription = info.getText3();
		this.imgFath = info.getFileName();
		this.combSettingId = info.getCombSettingId();
		this.combDeviceMac = info.getCombDeviceMac();
		// The list returned by getKey2Values is cleared rather than replaced. Code already holding
		// that list sees the reload, and keys from an earlier load never linger.
		List<AttachControllerKey2ValueVO> list = this.getKey2Values();
		list.clear();
		// When the reply has no keys, the setting ends up with an empty key list, not null.
		if(info.getKeys()!=null){
			for(JsonConBaseKeyValuesInfo keyInfo:info.getKeys()){
				AttachControllerKey2ValueVO key2Value = new AttachControllerKey2ValueVO();
				// This uses this.id, which was already taken from info above, so every key points
				// at this setting. Moving the id assignment after the loop would leave settingId
				// null or stale.
				key2Value.setSettingId(this.id);
				key2Value.setKey(keyInfo.getKey());
				key2Value.setPosition(keyInfo.getSort());
				key2Value.setName(keyInfo.getName());
				key2Value.setValue(keyInfo.getValue());
				// code is copied onto each key, while settingName stays null.
				key2Value.setCode(this.code);
				list.add(key2Value);
			}
		}
	}

	/**用于将本设置上传到后台：图片以其文件名上传*/
	public void copyToJsonInfo(JsonConControlInfo info){
		// userName, state, needUpdateImage and airTemplate are not sent.
		info.setId(id);
		info.setName(name);
		info.setCode(code);
		info.setText2(secondClazzDescription);
		info.setText3(thridClazzDescription);
		// Only the file name is sent. For example, a path such as /sdcard/img/tv.png goes out as
		// tv.png, and a null path goes out as null.
		info.setFileName(imgFath==null?null:new File(imgFath).getName());
		info.setCombSettingId(combSettingId);
		info.setCombDeviceMac(combDeviceMac);
		// A new list is built on each call, so info never shares this object's key list. The
		// settingId, code and settingName of each key are not sent.
		List<JsonConBaseKeyValuesInfo> keys = new ArrayList<JsonConBaseKeyValuesInfo>();
		for(AttachControllerKey2ValueVO key2Value:getKey2Values()){
			JsonConBaseKeyValuesInfo keyInfo = new JsonConBaseKeyValuesInfo();
			keyInfo.setKey(key2Value.getKey());
			keyInfo.setSort(key2Value.getPosition());
			keyInfo.setName(key2Value.getName());
			keyInfo.setValue(key2Value.getValue());
			keys.add(keyInfo);
		}
		info.setKeys(keys);
	}
}
