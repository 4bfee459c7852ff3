/*
 * Sortable, serializable record of a controller type with a code, a name and a display position.
 * Ordering and equality use only the type code, so two entries with the same code but different
 * names or positions count as equal.
 */
package com.velneria.vo.attach;

import java.io.Serializable;

public class AttachControllerSortInfo implements Serializable ,Comparable<AttachControllerSortInfo>{

	private static final long serialVersionUID = 1L;
	private String  mTypeCode;
	private String  mTypeName;
	private int  mTypePosition;
	
	public int getTypePosition() {
		return mTypePosition;
	}
	public void setTypePosition(int typePosition) {
		this.mTypePosition = typePosition;
	}
	public String getTypeCode() {
		return mTypeCode;
	}
	public void setTypeCode(String typeCode) {
		this.mTypeCode = typeCode;
	}
	public String getTypeName() {
		return mTypeName;
	}
	public void setTypeName(String typeName) {
		this.mTypeName = typeName;
	}
	@Override
	public int compareTo(AttachControllerSortInfo another) {
		// String order of codes; both codes must be non-null.
		return mTypeCode.compareTo(another.getTypeCode());
	}
	
	@Override
	public boolean equals(Object sortInfo){
		boolean isEquals =false;
		// Null or non-matching objects return false instead of throwing.
		if(sortInfo!=null&&AttachControllerSortInfo.class.isInstance(sortInfo)){
			AttachControllerSortInfo tempInfo = (AttachControllerSortInfo)sortInfo;
			isEquals = tempInfo.getTypeCode().equals(this.mTypeCode);
		}
		return isEquals;
	}
	
}
