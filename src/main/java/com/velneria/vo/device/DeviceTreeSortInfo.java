/*
 * Serializable holder of a single floor enum value, which is null until set. This class defines no
 * comparison, so the order comes from the list that holds these beans.
 */
package com.velneria.vo.device;

import com.velneria.vo.enums.EAFloorEnum;

import java.io.Serializable;

/**
 * One floor of the device tree, in the order the tree shows its floors.
 */
public class DeviceTreeSortInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private EAFloorEnum floorEnum;

	public EAFloorEnum getFloorEnum() {
		return floorEnum;
	}

	public void setFloorEnum(EAFloorEnum floorEnum) {
		this.floorEnum = floorEnum;
	}
}
