/*
 * Runs each learn request on its own StudyThread: startStudy stops any earlier thread and starts a
 * new one, and stopStudy ends the current one. The thread sends a study command box to the socket
 * at the given address and waits up to REQUESTTIME for the reply. It then parses the reply as
 * StudyBoxInfo and posts one of the two results to the handler.
 */
package com.pelsaro.controller.attach;

import android.os.Handler;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.remote.EaBoxInfo;
import com.velneria.vo.asyncJson.attach.remote.JsonAcyCommonInfo;
import com.velneria.vo.enums.EAAcyType;
import com.pelsaro.net.DeviceNetworkUtil;
import com.pelsaro.utils.CommunicationsDevice;
import com.pelsaro.utils.Util;

import java.io.IOException;

/**
 * 红外学习: asks the socket's IR part to learn a key and waits for the code it caught. The handler
 * gets 401 with the JsonAcyCommonInfo (ir_b, ir_k) or 402 when no code came.
 */
public class AttachStudyController {

	/** how long the socket is given to catch a key */
	private static final int REQUESTTIME = 30 * 1000;

	private final Handler mHandler;
	private StudyThread mThread;

	public AttachStudyController(Handler handler) {
		mHandler = handler;
	}

	public void startStudy(String ip, String mac, String phoneEns) {
		// Stopping first means this controller has at most one learn request pending.
		stopStudy();
		mThread = new StudyThread(ip, mac, phoneEns);
		mThread.start();
	}

	public void stopStudy() {
		if (mThread != null) {
			mThread.stopMe();
			mThread = null;
		}
	}

	private class StudyThread extends BaseInfreadOpThread {

		/**
		 * Each thread owns its own connection object, so stopping one thread closes only its
		 * connection.
		 */
		private final CommunicationsDevice mDevice = new CommunicationsDevice();

		StudyThread(String ip, String mac, String phoneEns) {
			super(ip, mac, phoneEns, "", AttachStudyController.this.mHandler);
		}

		@Override
		public void stopMe() {
			super.stopMe();
			mDevice.close();
		}

		@Override
		public void run() {
			// The timestamp is kept in the base class field and also sent in the request's acy.
			timeStemp = Util.getTimeStemp();
			JsonAcyCommonInfo acy = new JsonAcyCommonInfo();
			acy.setD_cmd(EAAcyType.DCmd.SEND);
			acy.setT_stmp(timeStemp);
			EaBoxInfo box = DeviceNetworkUtil.newBox(CommunicationsDevice.CMD_STUDY, mac, phoneEns);
			box.setAcy(acy);
			JsonAcyCommonInfo code = null;
			try {
				String reply = mDevice.sendPluginData(ip, box, REQUESTTIME);
				// A null reply skips parsing; otherwise the JSON is read into StudyBoxInfo, whose
				// only field is acy.
				StudyBoxInfo ret = reply == null ? null : JsonUtil.readObjectFromJson(reply, StudyBoxInfo.class);
				// Both ir_b and ir_k must be present for a learned code; a reply with either one
				// missing counts as no code.
				if (ret != null && ret.acy != null && ret.acy.getIr_b() != null && ret.acy.getIr_k() != null) {
					code = ret.acy;
				}
			} catch (IOException e) {
				// stopped, or no network
			}
			// An IOException, no reply, or a reply without a full code all end here with 402, so
			// each run posts exactly one of the two results unless some other exception escapes.
			if (code != null) {
				sendResult(401, code);
			} else {
				sendResult(402, null);
			}
		}
	}

	/** the socket's answer to a learn request */
	static class StudyBoxInfo {
		JsonAcyCommonInfo acy;
	}
}
