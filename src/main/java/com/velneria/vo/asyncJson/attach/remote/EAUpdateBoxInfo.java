/*
 * Adds no fields to EaBoxInfo; it just gives socket status replies their own type.
 */
package com.velneria.vo.asyncJson.attach.remote;

/**
 * 插座状态的应答: sid is the socket's MAC, acy its attachment.
 */
public class EAUpdateBoxInfo extends EaBoxInfo {
	private static final long serialVersionUID = 1L;
}
