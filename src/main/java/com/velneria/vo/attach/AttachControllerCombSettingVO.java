/*
 * Adds nothing to AttachControllerSettingVO except its own serialization version id.
 */
package com.velneria.vo.attach;

public class AttachControllerCombSettingVO extends AttachControllerSettingVO{

	private static final long serialVersionUID = 1L;
	
}
