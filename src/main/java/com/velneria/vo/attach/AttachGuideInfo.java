/*
 * Bean that pairs a page class name with the view tags it points at. getTag returns the stored
 * array itself, so changes made through it alter this object.
 */
package com.velneria.vo.attach;

import java.io.Serializable;

/**
 * One page of a guide: the simple name of its page class (under the guide package) and the tags
 * of the views it points at.
 */
public class AttachGuideInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String clazzName;
	private String[] tag;

	public String getClazzName() {
		return clazzName;
	}
	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}
	public String[] getTag() {
		return tag;
	}
	public void setTag(String[] tag) {
		this.tag = tag;
	}
}
