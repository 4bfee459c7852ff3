/*
 * Maps one controller category row of t_controller_defaultType, keyed by firstClazz, and keeps
 * that category's templates in a list field that has no @Column annotation.
 * coyyTemplateInfoFromJson rebuilds the category from a JsonConTemplateInfo: it empties the list,
 * copies the code and text, then turns each key entry into an AttachControllerTemplateVO tagged
 * with the category code. Sorting and equality both look at firstClazz alone.
 */
package com.velneria.vo.attach;

import com.velneria.vo.asyncJson.attach.controller.JsonConBaseKeyValuesInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConTemplateInfo;
import com.velneria.vo.base.AbstractVO;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name="t_controller_defaultType")
public class AttachControllerDefaultTypeVO extends AbstractVO implements Comparable<AttachControllerDefaultTypeVO>{

	@Column(name="firstClazz",length=2)
	@Id
	private String firstClazz;
	@Column(name="firstClazzDescription",length=2)
	private String firstClazzDescription;
	
	 
	/**
	 * Created lazily by getTemplateList, which replaces null with a new empty list, even after
	 * setTemplateList(null).
	 */
	private   List<AttachControllerTemplateVO>  templateList;

	public String getFirstClazz() {
		return firstClazz;
	}

	public void setFirstClazz(String firstClazz) {
		this.firstClazz = firstClazz;
	}

	 

	public String getFirstClazzDescription() {
		return firstClazzDescription;
	}

	public void setFirstClazzDescription(String firstClazzDescription) {
		this.firstClazzDescription = firstClazzDescription;
	}

	public List<AttachControllerTemplateVO> getTemplateList() {
		if(templateList==null)
			templateList = new ArrayList<AttachControllerTemplateVO>();
		return templateList;
	}

	public void setTemplateList(List<AttachControllerTemplateVO> templateList) {
		this.templateList = templateList;
	}
	/**用于将后台请求数据型号赋值*/
	public void coyyTemplateInfoFromJson(JsonConTemplateInfo info){
		List<AttachControllerTemplateVO> list = this.getTemplateList();
		// Clearing the list the getter returns, instead of replacing it, lets holders of that list
		// see the rebuilt contents, and repeated calls do not pile up entries.
		list.clear();
		this.firstClazz = info.getCode1();
		this.firstClazzDescription =info.getText1();
		List<JsonConBaseKeyValuesInfo> keys = info.getKeys();
		String code = info.getCode1();
		// info and its key list must be non-null, or this throws NullPointerException.
		for(JsonConBaseKeyValuesInfo keyInfo:keys){
			AttachControllerTemplateVO tempInfo = new AttachControllerTemplateVO();
			tempInfo.copyFromJsonInfo(code, keyInfo);
			list.add(tempInfo);
		}
	 
	}

	/*用于对类别VO排序*/
	@Override
	public int compareTo(AttachControllerDefaultTypeVO o) {
		// Plain string order of category codes, e.g. "01" before "10"; both codes must be
		// non-null.
		return this.firstClazz.compareTo(o.getFirstClazz());
	}
	
	@Override
	public boolean equals(Object obj) {
		// obj must be an AttachControllerDefaultTypeVO with a non-null code, otherwise the cast or
		// the call throws.
		AttachControllerDefaultTypeVO tempVO = (AttachControllerDefaultTypeVO)obj;
		return tempVO.getFirstClazz().equals(this.firstClazz);
	}
	
}
