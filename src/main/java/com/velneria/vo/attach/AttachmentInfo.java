/*
 * Bean for one part on a socket. It holds a generic detail bean and two kind-specific ones side by
 * side, and nothing here links type to which of them is filled. Sorting a list of parts uses
 * compareTo, so parts come out in attachId order.
 */
package com.velneria.vo.attach;

import java.io.Serializable;

/**
 * A part bound to a socket (a sensor or an IR box): its id (MAC), name and type, with the details
 * loaded for its kind. Parts are ordered by attachId.
 */
public class AttachmentInfo implements Serializable, Comparable<AttachmentInfo>{

	private static final long serialVersionUID = 1L;
	private String attachId;
	private String name;
	private String type;
	private AttachDetailInfo detailInfo;
	private AttachGasInfo gasInfo;
	private AttachInfraredInfo infraredInfo;

	public String getAttachId() {
		return attachId;
	}
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public AttachDetailInfo getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(AttachDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}
	public AttachGasInfo getGasInfo() {
		return gasInfo;
	}
	public void setGasInfo(AttachGasInfo gasInfo) {
		this.gasInfo = gasInfo;
	}
	public AttachInfraredInfo getInfraredInfo() {
		return infraredInfo;
	}
	public void setInfraredInfo(AttachInfraredInfo infraredInfo) {
		this.infraredInfo = infraredInfo;
	}

	/**
	 * This is plain String order, so "B1" sorts before "a1" because uppercase letters come first.
	 * equals is not overridden, so two parts with the same attachId compare as 0 yet are not
	 * equal, and a sorted set keeps only one of them.
	 */
	@Override
	public int compareTo(AttachmentInfo another) {
		// Orders by attach id only, so every attachId must be set.
		return attachId.compareTo(another.getAttachId());
	}
}
