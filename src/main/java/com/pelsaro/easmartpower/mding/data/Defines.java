/*
 * Shared string keys that tie the panel screens' intents to the quick-function service.
 */
package com.pelsaro.easmartpower.mding.data;

/**
 * 定制功能的常量: the action of the service that runs a quick function (FastMenu_Service) and the extra
 * that carries the function's id.
 */
public class Defines {

	/**
	 * The senders also restrict intents with this action to this app's own package.
	 */
	public static final String action_service_do = "com.pelsaro.easmartpower.mding.action.SERVICE_DO";

	public static final String action_service_doId = "doId";

	/** The number a fast call dials (MSuspendFastCallActivity); without it the first contact. */
	public static final String action_service_doNumber = "doNumber";
}
