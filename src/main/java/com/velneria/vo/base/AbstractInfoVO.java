/*
 * Empty serializable base with no members; it only gives the part detail beans a common type.
 */
package com.velneria.vo.base;

import java.io.Serializable;

/**
 * Parent of the detail beans of a device's parts (AttachDetailInfo and its kinds).
 */
public abstract class AbstractInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
