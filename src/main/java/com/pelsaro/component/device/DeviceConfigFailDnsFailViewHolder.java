/*
 * Declares only the callback type for the DNS failure tip: set up the router or cancel.
 */
package com.pelsaro.component.device;

import com.pelsaro.component.BaseViewHolder;

/**
 * DNS异常，引导手动修改: the tip shown in EAStudyPopWindow (its own views) when the socket was heard on
 * the LAN but never reached the server; its buttons report here.
 */
public class DeviceConfigFailDnsFailViewHolder extends BaseViewHolder {

	public interface OnDnsFailDialogClickListener {
		/** 打开路由器设置 */
		void onSetRoute();

		void onCancel();
	}
}
