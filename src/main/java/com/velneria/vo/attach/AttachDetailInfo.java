/*
 * Holds push settings, an enable flag plus begin and end times as strings, and formats the time
 * window for display.
 */
package com.velneria.vo.attach;

import com.velneria.vo.base.AbstractInfoVO;

public class AttachDetailInfo extends AbstractInfoVO{

	private String   pushEnable;
	private String   pushBegin;
	private String   pushEnd;
	
	public String getPushEnable() {
		return pushEnable;
	}
	public void setPushEnable(String pushEnable) {
		this.pushEnable = pushEnable;
	}
	public String getPushBegin() {
		return pushBegin;
	}
	public void setPushBegin(String pushBegin) {
		this.pushBegin = pushBegin;
	}
	public String getPushEnd() {
		return pushEnd;
	}
	public void setPushEnd(String pushEnd) {
		this.pushEnd = pushEnd;
	}
	/**转换为以“-”分割的字符*/
	public String getDisplayPushTime(){
		// A time never set (as on a gas alarm record) shows nothing.
		if(pushBegin == null || pushEnd == null)
			return "";
		// An eight-character time such as 12:30:45 is cut to its first five characters, 12:30, so
		// 08:00:00 and 22:30:00 give 08:00-22:30; the shortened value is written back into the
		// field.
		if(pushBegin.length()=="00:00:00".length())
			pushBegin = pushBegin.substring(0,5);
		if(pushEnd.length()=="00:00:00".length())
			pushEnd = pushEnd.substring(0,5);
		return pushBegin+"-"+pushEnd;
	}
	
}
