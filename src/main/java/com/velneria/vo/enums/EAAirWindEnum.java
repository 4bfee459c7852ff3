/*
 * Ordinals run low 0, middle 1, high 2, which gives the sort order.
 */
package com.velneria.vo.enums;

/**
 * Wind level of a studied air-conditioner key; keys are sorted in this declaration order.
 */
public enum EAAirWindEnum {
	low,middle,high
}
