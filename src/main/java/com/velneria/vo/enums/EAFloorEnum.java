/*
 * fromValue scans the constants in declaration order and returns the first whose text equals the
 * stored floor, so "2F" gives F2, while null, "6F" or lowercase "2f" fall back to DEFAULT.
 */
package com.velneria.vo.enums;

/**
 * Floor a device stands on; the value is the floor text a device stores, and toString() gives
 * the text shown for it. DEFAULT (no floor) shows as an empty text.
 */
public enum EAFloorEnum {
	DEFAULT(""),F1("1F"),F2("2F"),F3("3F"),F4("4F"),F5("5F");
	private String value;
	private EAFloorEnum(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
	@Override
	public String toString(){
		return value;
	}
	/**根据设备保存的楼层返回楼层，未知或空值返回DEFAULT*/
	public static EAFloorEnum fromValue(String value){
		for(EAFloorEnum floor:values()){
			if(floor.value.equals(value))
				return floor;
		}
		return DEFAULT;
	}
}
