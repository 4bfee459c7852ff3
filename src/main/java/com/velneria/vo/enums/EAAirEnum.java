/*
 * Three separate enums grouped as nested types; each constant's name is its text, since none of
 * them overrides toString().
 */
package com.velneria.vo.enums;

/**
 * Parts of an air-conditioner key of a downloaded template: model, wind direction, wind speed.
 * toString() gives the text used inside the key.
 */
public class EAAirEnum {
	public enum ModelEnum {
		cool,warn
	}
	public enum WindEnum {
		auto,manual
	}
	public enum WSpeedEnum {
		low,middle,high
	}
}
