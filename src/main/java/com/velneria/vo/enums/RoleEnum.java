/*
 * fromValue matches the stored text exactly and returns null for null or unknown text; that null
 * is what UserVO.getRoleCode hands back when t_user holds no valid role.
 */
package com.velneria.vo.enums;

/**
 * Kind of the signed-in user: a visitor (no account, user name "visitor") or a registered user.
 * getValue() and toString() both give the stored value.
 */
public enum RoleEnum {
	visitor("visitor"),register("register");
	private String value;
	private RoleEnum(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
	@Override
	public String toString(){
		return value;
	}
	/**根据存储的值返回角色，未知值返回null*/
	public static RoleEnum fromValue(String value){
		for(RoleEnum role:values()){
			if(role.value.equals(value))
				return role;
		}
		return null;
	}
}
