/*
 * Public fields set and read directly, with no accessors or checks; gesture and state start at 0
 * and false, and mConfigInfoVO at null, until a row is filled.
 */
package com.velneria.vo.mding.add;

import com.velneria.vo.mding.config.MConfigInfoVO;

import java.io.Serializable;

/**
 * A row of the add lists (installed apps, phone functions); mConfigInfoVO is the user's stored
 * quick function for it, or null.
 */
public class LocalAppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String packageName;
	public String version;
	public String imagePath;
	public int imageId;
	public int gesture;
	public boolean state;
	public MConfigInfoVO mConfigInfoVO;
}
