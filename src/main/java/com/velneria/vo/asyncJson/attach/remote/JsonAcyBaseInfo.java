/*
 * Holds the payload inside a socket packet's acy field: the command, a timestamp, the attachment's
 * type, subtype and id, and the power state. Every field is a string, so numeric codes and
 * timestamps arrive as text and are neither parsed nor checked here. JsonAcyCommonInfo and
 * JsonControllerAcyInfo extend it for infrared traffic.
 */
package com.velneria.vo.asyncJson.attach.remote;

import java.io.Serializable;

/**
 * 与插座通讯数据包的acy部分: command, time stamp, the attachment (d_type, s_type, d_id)
 * and pow_off (EAAcyType).
 */
public class JsonAcyBaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String d_cmd; // 命令
	private String t_stmp; // 时间戳
	private String d_type; // 配件类型
	private String s_type; // 配件子类型
	private String d_id; // 配件ID
	private String pow_off; // 通电状态

	public String getD_cmd() {
		return d_cmd;
	}

	public void setD_cmd(String d_cmd) {
		this.d_cmd = d_cmd;
	}

	public String getT_stmp() {
		return t_stmp;
	}

	public void setT_stmp(String t_stmp) {
		this.t_stmp = t_stmp;
	}

	public String getD_type() {
		return d_type;
	}

	public void setD_type(String d_type) {
		this.d_type = d_type;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getPow_off() {
		return pow_off;
	}

	public void setPow_off(String pow_off) {
		this.pow_off = pow_off;
	}
}
