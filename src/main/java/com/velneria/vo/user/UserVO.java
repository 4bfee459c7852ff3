/*
 * Stores the role as raw text but hands it out as a RoleEnum: getRoleCode converts on each read
 * and setRoleCode on each write. copyTo moves every field, the role text included, into another
 * object without going through either accessor.
 */
package com.velneria.vo.user;

import com.velneria.vo.base.AbstractVO;
import com.velneria.vo.enums.RoleEnum;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * The signed-in user, stored in t_user keyed by user name. The role is kept as the RoleEnum
 * value text.
 */
@Table(name="t_user")
public class UserVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="userName")
	@Id
	private String userName;
	@Column(name="password")
	private String password;
	/** 手机识别码 */
	@Column(name="ens")
	private String ens;
	/**
	 * Kept as text, so an unknown stored value survives: getRoleCode reports it as null, yet
	 * copyTo passes it on unchanged.
	 */
	@Column(name="roleCode")
	private String roleCode;
	@Column(name="sessionId")
	private String sessionId;
	@Column(name="phoneNumber")
	private String phoneNumber;
	/** 昵称 */
	@Column(name="title")
	private String title;
	@Column(name="sex")
	private String sex;
	/** 是否绑定手机号 */
	@Column(name="binding")
	private boolean binding;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEns() {
		return ens;
	}
	public void setEns(String ens) {
		this.ens = ens;
	}
	public RoleEnum getRoleCode() {
		// Parses on every call; text other than "visitor" or "register", or null, yields null, so
		// callers test for null before comparing.
		return RoleEnum.fromValue(roleCode);
	}
	public void setRoleCode(RoleEnum roleCode) {
		// A null role is stored as null rather than failing, and it reads back as null.
		this.roleCode = roleCode==null?null:roleCode.getValue();
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public boolean isBinding() {
		return binding;
	}
	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	/** 将本用户的信息复制到dest中 */
	public void copyTo(UserVO dest){
		// Overwrites all nine fields of dest, nulls included, so dest keeps nothing of its own.
		dest.userName = userName;
		dest.password = password;
		dest.ens = ens;
		dest.roleCode = roleCode;
		dest.sessionId = sessionId;
		dest.phoneNumber = phoneNumber;
		dest.title = title;
		dest.sex = sex;
		dest.binding = binding;
	}
}
