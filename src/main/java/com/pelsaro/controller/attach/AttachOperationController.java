/*
 * Sends a list of infrared accessory commands to a device at a given IP on a background thread and
 * reports the outcome through OnLocalControlComplete. Each startOperation call creates and starts
 * a new OpThread. That thread fills one EaBoxInfo envelope and sends it once per command through
 * CommunicationsDevice.sendPluginData. The reported result is true only if at least one command
 * was sent and no exception occurred.
 */
package com.pelsaro.controller.attach;

import com.velneria.vo.asyncJson.attach.remote.EaBoxInfo;
import com.velneria.vo.asyncJson.attach.remote.controller.EAControllerBoxInfo;
import com.velneria.vo.asyncJson.attach.remote.controller.JsonControllerAcyInfo;
import com.velneria.vo.enums.EAAcyType;
import com.pelsaro.listeners.OnLocalControlComplete;
import com.pelsaro.utils.CommunicationsDevice;

import java.util.List;

public class AttachOperationController {
	private static final int REQUESTTIME = 30 * 1000;
	private static final int WAITTIME = 1000;
	private static final int REQUESTSPACE = 500;
	private static final int WAITSPACE = 200;
	
	private OnLocalControlComplete mCompleteListener;
	
	public AttachOperationController(OnLocalControlComplete listener){
		this.mCompleteListener = listener;
	}

	public void startOperation(String ip, String mac, String phoneEns,List<JsonControllerAcyInfo>  statusAcys) {
		OpThread thread = new OpThread(ip, mac, phoneEns, "", statusAcys);
		thread.setOnLocalControlComplete(mCompleteListener);
		thread.start();
	}

	/**
	 * check the box reports power off on, mapping success and the given time stamp
	 * @param acy
	 * @param timeTemp
	 * @return boolean    
	 */
	private boolean isSendSucc(EAControllerBoxInfo acy, String timeTemp) {
		boolean issendSucc = false;
		String d_cmd = acy.getAcy().getD_cmd();
		String t_stmp = acy.getAcy().getT_stmp();
		String powOff = acy.getAcy().getPow_off();
		if (EAAcyType.PowerOff.ON.equals(powOff)&& EAAcyType.DCmd.MAPPINGSUCC.equals(d_cmd)&& timeTemp.equals(t_stmp)) {
			issendSucc = true;
		}
		return issendSucc;
	}

	public class OpThread extends BaseInfreadOpThread {
		
		OnLocalControlComplete mListener;

		/** control to operation */
		private List<JsonControllerAcyInfo> mCommAcys;

		public OpThread(String ip, String mac, String phoneEns,String lk,List<JsonControllerAcyInfo>  statusSendAcy) {
			// Passes an empty lk to the base class and null as its last argument; the command list
			// is kept here instead.
			super(ip, mac, phoneEns, lk, null);
			this.mCommAcys = statusSendAcy;
		}
		
		/**
		 * get complete result
		 * @param listener
		 */
		public void setOnLocalControlComplete(
				OnLocalControlComplete listener) {
			this.mListener = listener;

		}

		@Override
		public void run() {
			what=402;
			
			EaBoxInfo box = new EaBoxInfo();
			box.setCmd(CommunicationsDevice.CMD_IR);
			box.setOs(CommunicationsDevice.OS);
			box.setDid(mac);
			box.setSid(phoneEns);
			// The same envelope is reused for every command, and only the acy part changes inside
			// the loop.
			box.setLk("");
			box.setO_c("1");
			CommunicationsDevice instance = new CommunicationsDevice();
			try {
				boolean isSendSucc=false;
				System.out.println("send acy start");
				for (JsonControllerAcyInfo acyInfo : mCommAcys) {
					// The inherited timeStemp ends up holding the last command's stamp.
					timeStemp=acyInfo.getT_stmp();
					box.setAcy(acyInfo);
					instance.sendPluginData(ip, box);
					// An empty list reports false, because the flag is never set.
					isSendSucc=true;
				}
				System.out.println("send acy end");
				sendComplete(isSendSucc);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception partway through reports false, even if earlier commands were
				// already sent.
				sendComplete(false);
			}
		}

		private void sendComplete(boolean isSendSucc) {
			// Without a listener, the result is dropped.
			if(mListener!=null){
				mListener.onComplete(isSendSucc);
			}
		}
	}
}
