package com.velneria.vo.enums;

/**
 * Field values of the IR packets exchanged with a socket (JsonControllerAcyInfo): d_cmd, remote,
 * p_attr and pow_off.
 */
public interface EAAcyType {
	/** d_cmd */
	interface DCmd {
		/** 发送红外码 */
		String SEND = "1";
		/** 盒子已映射并发送成功 */
		String MAPPINGSUCC = "2";
	}
	/** remote */
	interface Remote {
		/** 请求 */
		String REQUEST = "1";
	}
	/** p_attr */
	interface Attr {
		/** 包内容为红外码 */
		String CODE = "0";
	}
	/** pow_off */
	interface PowerOff {
		/** 盒子已通电 */
		String ON = "1";
	}
}
