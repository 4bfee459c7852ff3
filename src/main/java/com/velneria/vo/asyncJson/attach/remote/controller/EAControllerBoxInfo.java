/*
 * Adds no fields to EaBoxInfo; it only gives answers to infrared sends their own type.
 */
package com.velneria.vo.asyncJson.attach.remote.controller;

import com.velneria.vo.asyncJson.attach.remote.EaBoxInfo;

/**
 * 插座对红外发送的应答 (acy: d_cmd, t_stmp, pow_off).
 */
public class EAControllerBoxInfo extends EaBoxInfo {
	private static final long serialVersionUID = 1L;
}
