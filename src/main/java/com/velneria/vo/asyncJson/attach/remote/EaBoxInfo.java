/*
 * Models the envelope of packets exchanged with a socket. did and sid name the target and the
 * sender, lk carries the key, and acy holds the payload as a JsonAcyBaseInfo or a subclass of it.
 * EAUpdateBoxInfo and EAControllerBoxInfo extend this class without new fields and only mark the
 * kind of reply.
 */
package com.velneria.vo.asyncJson.attach.remote;

import java.io.Serializable;

/**
 * 与插座通讯的数据包: command, OS, target device (did), sender (sid), key (lk), o_c and acy.
 * The socket takes packets on PORT.
 */
public class EaBoxInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 插座接收数据包的端口 */
	public static final int PORT = 18601;

	private String cmd; // 命令
	private String os; // OS类型
	private String did; // 目标ID
	private String sid; // 发送方ID
	private String lk; // 密钥
	/**
	 * Kept as a raw string; nothing in this class interprets it.
	 */
	private String o_c;
	private JsonAcyBaseInfo acy; // 数据

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLk() {
		return lk;
	}

	public void setLk(String lk) {
		this.lk = lk;
	}

	public String getO_c() {
		return o_c;
	}

	public void setO_c(String o_c) {
		this.o_c = o_c;
	}

	public JsonAcyBaseInfo getAcy() {
		return acy;
	}

	public void setAcy(JsonAcyBaseInfo acy) {
		this.acy = acy;
	}
}
