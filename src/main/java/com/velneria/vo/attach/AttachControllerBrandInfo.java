/*
 * Row bean for the brand library table. The three @Id columns code, secondClazz and thridClazz
 * form the key together, so a brand name can appear in several rows, once for each class and type.
 */
package com.velneria.vo.attach;

import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * One brand (secondClazz) and type (thridClazz) of a remote class (code) from the brand library,
 * stored in t_controller_brand with the first letters used to index them (key, typeKey).
 */
@Table(name="t_controller_brand")
public class AttachControllerBrandInfo extends AbstractVO{

	private static final long serialVersionUID = 1L;
	/**
	 * code is declared with length 2, the same length as the code column of
	 * AttachControllerSettingVO.
	 */
	@Column(name="code",length=2)
	@Id
	private String code;
	@Column(name="secondClazz")
	@Id
	private String secondClazz;
	/**
	 * The column name comes from the annotation string, so renaming the field alone does not
	 * change the stored column thridClazz.
	 */
	@Column(name="thridClazz")
	@Id
	private String thridClazz;
	/** 品牌的首字母 */
	@Column(name="key",length=1,type="String")
	private String key;
	/** 型号的首字母 */
	@Column(name="typeKey",length=1)
	private String typeKey;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSecondClazz() {
		return secondClazz;
	}
	public void setSecondClazz(String secondClazz) {
		this.secondClazz = secondClazz;
	}
	public String getThridClazz() {
		return thridClazz;
	}
	public void setThridClazz(String thridClazz) {
		this.thridClazz = thridClazz;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getTypeKey() {
		return typeKey;
	}
	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}
}
