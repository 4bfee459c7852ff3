/*
 * Update request object, built on AbstractJsonInfo, with three plain string fields: ens, OS type
 * and comType, each read and written only through its getter and setter.
 */
package com.velneria.vo.json.update;

import com.velneria.vo.json.AbstractJsonInfo;

/**
 * 程序更新请求传输实体类
 */
public class JsonProUpdateInfo extends AbstractJsonInfo {
	private static final long serialVersionUID = 1L;
	private String ens;
	private String ostype;									//设备OS类型
	private String comType;

	public String getEns() {
		return ens;
	}

	public void setEns(String ens) {
		this.ens = ens;
	}

	
	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public String getComType() {
		return comType;
	}

	public void setComType(String comType) {
		this.comType = comType;
	}

	
}
