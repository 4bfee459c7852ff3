/*
 * Adds no fields; everything the getControls request sends comes from AbstractJsonParamInfo.
 */
package com.velneria.vo.asyncJson.attach.controller;

import com.velneria.vo.json.AbstractJsonParamInfo;

/**
 * 用户遥控器设置请求 (getControls); carries only the session.
 */
public class JsonConGetControllerParamInfo extends AbstractJsonParamInfo {
	private static final long serialVersionUID = 1L;
}
