/*
 * Only userName and remarkName carry @Column, so only they are stored; userTitle and roleCode are
 * held in memory for display and are not saved. Because userName alone is the key, one account
 * keeps a single remark across all sockets.
 */
package com.velneria.vo.user;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A user of a socket as the rights list shows it: account, nickname (userTitle), role on the
 * socket ("01" owner, "02" admin, "03" user) and the remark name the signed-in user gave it.
 * Remark names are stored in t_remark_user keyed by the account.
 */
@Table(name="t_remark_user")
public class RemarkUserVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="userName")
	@Id
	private String userName;
	@Column(name="remarkName")
	private String remarkName;
	private String userTitle;
	/**
	 * roleCode is raw text, not an enum, so the codes "01" to "03" are compared as strings.
	 */
	private String roleCode;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
}
