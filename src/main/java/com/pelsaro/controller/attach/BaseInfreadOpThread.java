/*
 * Base of the threads that run one infrared exchange with a socket. The constructor stores the
 * target and key, and a subclass's run does the exchange and reports through sendResult. stopMe,
 * called from another thread, silences any later report. The fields what and timeStemp are left
 * for subclasses to fill.
 */
package com.pelsaro.controller.attach;

import android.os.Handler;

import com.pelsaro.commons.EventManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 红外操作线程基类: one exchange with a socket's IR part at ip (socket mac, phone id, key lk); the
 * result goes to the handler, when one is given, as Message(what) with "msg".
 */
public abstract class BaseInfreadOpThread extends Thread {

	protected String ip;
	protected String mac;
	protected String phoneEns;
	protected String lk;
	protected Handler mHandler;

	/** what of the result */
	protected int what;
	/** time stamp (t_stmp) of the packet last sent */
	protected String timeStemp;

	/** set by stopMe: the exchange is no longer wanted */
	protected volatile boolean isStop;

	public BaseInfreadOpThread(String ip, String mac, String phoneEns, String lk, Handler handler) {
		this.ip = ip;
		this.mac = mac;
		this.phoneEns = phoneEns;
		this.lk = lk;
		this.mHandler = handler;
	}

	public void stopMe() {
		isStop = true;
	}

	protected void sendResult(int what, Serializable msg) {
		// Checked at report time, so a stop that arrives mid-exchange still drops the result.
		if (isStop) {
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		if (msg != null) {
			info.put("msg", msg);
		}
		EventManager.sendMsgToHandle(mHandler, what, info);
	}
}
