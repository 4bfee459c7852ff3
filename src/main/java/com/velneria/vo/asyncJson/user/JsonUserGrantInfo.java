/*
 * Grant request that adds only roleCode to the fields inherited from JsonPowerMoveInfo. The role
 * is sent as the string given, without being checked against the listed codes.
 */
package com.velneria.vo.asyncJson.user;

/**
 * 用户授权请求 (grantUser): the device MAC, the user to grant (toUser: user name or phone number) and
 * the role to give ("02" admin, "03" user). The reply is read as JsonUserGrantRetInfo.
 */
public class JsonUserGrantInfo extends JsonPowerMoveInfo {

	private static final long serialVersionUID = 1L;
	private String roleCode;

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
}
