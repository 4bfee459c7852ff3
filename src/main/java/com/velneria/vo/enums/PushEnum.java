/*
 * Each constant's text equals its name. fromValue matches exactly and case-sensitively, so "gas"
 * or a missing op returns null, and a caller must test for null before switching on the result.
 */
package com.velneria.vo.enums;

/**
 * The op of a push message: applyUser (a user asks the owner for rights), applyOK (rights were
 * granted), GAS / GASCANCEL (gas alarm raised / cleared), BODY (body-infrared alarm).
 */
public enum PushEnum {
	applyUser("applyUser"),applyOK("applyOK"),GAS("GAS"),GASCANCEL("GASCANCEL"),BODY("BODY");
	private String value;
	private PushEnum(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
	@Override
	public String toString(){
		return value;
	}
	/**根据推送的op返回类型，未知值返回null*/
	public static PushEnum fromValue(String value){
		for(PushEnum op:values()){
			if(op.value.equals(value))
				return op;
		}
		return null;
	}
}
