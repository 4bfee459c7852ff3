/*
 * Maps one row of t_controller_template, identified by a category code plus a key, with an integer
 * position. copyFromJsonInfo fills all three columns from a single JSON key entry.
 */
package com.velneria.vo.attach;

import com.velneria.vo.asyncJson.attach.controller.JsonConBaseKeyValuesInfo;
import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name="t_controller_template")
public class AttachControllerTemplateVO extends AbstractVO{

	@Column(name="firstClazz",length=2)
	@Id
	private String firstClazz;
	@Column(name="key",length=12,type="String")
	@Id
	private String key;
	@Column(name="position")
	private int position;
	
	
	public String getFirstClazz() {
		return firstClazz;
	}
	public void setFirstClazz(String firstClazz) {
		this.firstClazz = firstClazz;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * position takes the entry's sort value; jsonInfo must be non-null.
	 */
	public void copyFromJsonInfo(String code,JsonConBaseKeyValuesInfo jsonInfo){
		this.firstClazz = code;
		this.key= jsonInfo.getKey();
		this.position = jsonInfo.getSort();
	}

}
