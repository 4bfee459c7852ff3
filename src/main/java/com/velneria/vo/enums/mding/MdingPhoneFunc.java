/*
 * Lists phone function codes, each tied to the string it is sent or received as. toString returns
 * that string and fromString maps a received string back. Unknown or null input maps to empty, so
 * fromString never returns null.
 */
package com.velneria.vo.enums.mding;

public enum  MdingPhoneFunc {
	empty("empty"),home("home"),fastcall("fastcall"),video("video"),voice("voice"),
	mode("mode"),light("light"),photo("photo"),volume("volume"),
	/**
	 * vController's string is voice_controller and callKuaiLe's is callKuaile, unlike the constant
	 * names, so lookups must go through fromString.
	 */
	mail("mail"),message("message"),vController("voice_controller"),
	call("call"),callKuaiLe("callKuaile");
	private String val;
	private MdingPhoneFunc(String value){
		this.val = value;
	}
	@Override
	public String toString(){
		return this.val;
	}
	/**根据接收数据返回功能信息*/
	public static MdingPhoneFunc fromString(String value){
		// Unmatched input falls through to empty; each branch uses the String equals below, an
		// exact case-sensitive match, so "voice_controller" gives vController while "Home" gives
		// empty.
		MdingPhoneFunc func = MdingPhoneFunc.empty;
		if((MdingPhoneFunc.home.equals(value))){
			func=MdingPhoneFunc.home;
		}else if((MdingPhoneFunc.fastcall.equals(value))){
			func=MdingPhoneFunc.fastcall;
		}else if((MdingPhoneFunc.video.equals(value))){
			func=MdingPhoneFunc.video;
		}else if((MdingPhoneFunc.voice.equals(value))){
			func=MdingPhoneFunc.voice;
		}else if((MdingPhoneFunc.mode.equals(value))){
			func=MdingPhoneFunc.mode;
		}else if((MdingPhoneFunc.light.equals(value))){
			func=MdingPhoneFunc.light;
		}else if((MdingPhoneFunc.photo.equals(value))){
			func=MdingPhoneFunc.photo;
		}else if((MdingPhoneFunc.volume.equals(value))){
			func=MdingPhoneFunc.volume;
		}else if((MdingPhoneFunc.mail.equals(value))){
			func=MdingPhoneFunc.mail;
		}else if((MdingPhoneFunc.message.equals(value))){
			func=MdingPhoneFunc.message;
		}else if((MdingPhoneFunc.vController.equals(value))){
			func=MdingPhoneFunc.vController;
		}else if((MdingPhoneFunc.call.equals(value))){
			func=MdingPhoneFunc.call;
		}else if((MdingPhoneFunc.callKuaiLe.equals(value))){
			func=MdingPhoneFunc.callKuaiLe;
		}
		return func;
	}
	
	/**
	 * An overload, not an override of Object.equals: it runs only when the argument's static type
	 * is String, and a null argument gives false.
	 */
	public boolean equals(String value){
		return this.val.equals(value);
	}
}
