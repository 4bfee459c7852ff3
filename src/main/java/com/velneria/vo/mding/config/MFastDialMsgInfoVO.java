/*
 * Two fields carry @Id, so a contact is identified by user name and number together: the same
 * number saved by two users makes two rows, while one user saving it twice names a single row.
 */
package com.velneria.vo.mding.config;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A fast-dial contact of a user, stored in t_m_fastdial keyed by user name and number.
 */
@Table(name="t_m_fastdial")
public class MFastDialMsgInfoVO extends AbstractVO{

	private static final long serialVersionUID = 1L;
	@Column(name="userName")
	@Id
	private String userName;
	@Column(name="number")
	@Id
	private String number;
	@Column(name="name")
	private String name;
	/**
	 * type is an int passed through unchanged; nothing here limits its range.
	 */
	@Column(name="type")
	private int type;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
