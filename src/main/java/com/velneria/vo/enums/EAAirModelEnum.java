/*
 * Five constants whose ordinals follow declaration order, with auto at 0.
 */
package com.velneria.vo.enums;

/**
 * Model of a studied air-conditioner key.
 */
public enum EAAirModelEnum {
	auto,cool,warn,dry,wind
}
