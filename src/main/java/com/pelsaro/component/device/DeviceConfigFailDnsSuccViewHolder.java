/*
 * Declares only the callback type for the DNS success tip, with one confirm action.
 */
package com.pelsaro.component.device;

import com.pelsaro.component.BaseViewHolder;

/**
 * DNS正常提示: the tip shown in EAStudyPopWindow (its own views) after a failed configuration when no
 * socket was heard on the LAN; its confirm button reports here.
 */
public class DeviceConfigFailDnsSuccViewHolder extends BaseViewHolder {

	public interface OnDnsSuccDialogClickListener {
		void onConfirm();
	}
}
