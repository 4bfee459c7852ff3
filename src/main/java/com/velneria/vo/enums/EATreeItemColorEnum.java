/*
 * fromValue scans for a matching number and falls back to orange. With index % 6, index 8 gives 2
 * (tomato), while a negative index such as -1 yields -1 and so orange.
 */
package com.velneria.vo.enums;

/**
 * Colour of a row in the device tree. Online, switched-on rows take the first six colours in turn
 * (fromValue(index % 6)); close and offline mark switched-off and offline devices.
 */
public enum EATreeItemColorEnum {
	orange(0),cyan(1),tomato(2),blue(3),crimson(4),indigo(5),red(6),close(7),offline(8);
	private int value;
	private EATreeItemColorEnum(int value){
		this.value = value;
	}
	public int getValue(){
		return value;
	}
	/**根据序号返回颜色，未知序号返回orange*/
	public static EATreeItemColorEnum fromValue(int value){
		for(EATreeItemColorEnum color:values()){
			if(color.value==value)
				return color;
		}
		return orange;
	}
}
