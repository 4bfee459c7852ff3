/*
 * Adds nothing to JsonControllerAcyInfo except its own type and a fixed serialVersionUID of 1,
 * which keeps serialized forms stable.
 */
package com.pelsaro.utils;

import com.velneria.vo.asyncJson.attach.remote.controller.JsonControllerAcyInfo;

/**
 * acy that sends one IR key (the fields of JsonControllerAcyInfo).
 */
public class AcySendKey extends JsonControllerAcyInfo {
	private static final long serialVersionUID = 1L;
}
