/*
 * Keys the theme by userName, one row per user. curTheme is text of at most two characters, so
 * readers parse it before EAThemeEnum.fromValue, where "1" gives White and "0" gives Red.
 */
package com.velneria.vo.user;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * The colour theme a user chose (EAThemeEnum value as text), stored in t_user_theme.
 */
@Table(name="t_user_theme")
public class UserThemeVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="userName")
	@Id
	private String userName;
	/**
	 * A length of 2 fits any one- or two-digit theme value.
	 */
	@Column(name="curTheme",length=2)
	private String curTheme;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCurTheme() {
		return curTheme;
	}
	public void setCurTheme(String curTheme) {
		this.curTheme = curTheme;
	}
}
