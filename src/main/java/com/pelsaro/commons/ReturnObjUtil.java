/*
 * Maps a server return code to an English tip. Codes without an entry are shown as the code text
 * itself.
 */
package com.pelsaro.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回码的提示信息
 */
public class ReturnObjUtil {

	private static final Map<String, String> TIPS = new HashMap<String, String>();
	static {
		TIPS.put("9990", "This timer clashes with another timer of the device");
	}

	/** @return the tip for a server code, the code itself when there is none */
	public static String getCompleteTipInfo(String code) {
		// A null code gives null back, because a HashMap lookup of null finds nothing here.
		String tip = TIPS.get(code);
		return tip != null ? tip : code;
	}
}
