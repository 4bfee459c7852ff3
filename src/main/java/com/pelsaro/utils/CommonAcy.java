/*
 * Gives JsonAcyCommonInfo its own type here and adds only a fixed serialVersionUID of 1, which
 * keeps serialized forms stable.
 */
package com.pelsaro.utils;

import com.velneria.vo.asyncJson.attach.remote.JsonAcyCommonInfo;

/**
 * acy of a packet to a socket's IR part (the fields of JsonAcyCommonInfo).
 */
public class CommonAcy extends JsonAcyCommonInfo {
	private static final long serialVersionUID = 1L;
}
