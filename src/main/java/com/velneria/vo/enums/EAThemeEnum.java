/*
 * fromValue takes the stored number after it has been parsed from text: 1 gives White, and 0 or
 * any other number, such as 5, gives Red.
 */
package com.velneria.vo.enums;

/**
 * Colour themes; the value is what UserThemeVO.curTheme stores as text. Red is the default.
 */
public enum EAThemeEnum {
	Red(0),White(1);
	private int value;
	private EAThemeEnum(int value){
		this.value = value;
	}
	public int getValue(){
		return value;
	}
	/**根据存储的值返回主题，未知值返回Red*/
	public static EAThemeEnum fromValue(int value){
		for(EAThemeEnum theme:values()){
			if(theme.value==value)
				return theme;
		}
		return Red;
	}
}
