/*
 * Empty serializable base with no fields; its subclasses supply all content.
 */
package com.velneria.vo.asyncJson.user;

import java.io.Serializable;

/**
 * 用户授权返回的基类.
 */
public class JsonUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
