/*
 * Runs one learning session for a single remote-control key. If the device has an IP and an SSID
 * equal to the phone's current Wi-Fi, it starts AttachStudyController with a handler on a shared
 * looper thread. It then polls isStop until a result arrives, cancelMe is called or the thread is
 * interrupted. Handler messages 401, 402, 405 and 406 run on the looper thread and call this
 * task's onCompleted methods, which set curAcyInfo or msg and raise isStop. The worker then stops
 * the session, saves the learned value and posts 401 or 402 with a "msg" entry through
 * EventManager.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velneria.vo.asyncJson.attach.remote.JsonAcyCommonInfo;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.asynctask.im.OnCompleteListener;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.controller.attach.AttachStudyController;
import com.pelsaro.easmartpower.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class StudyControllerAsyncTask extends BaseAsyncTask implements
		OnCompleteListener {

	public StudyControllerAsyncTask(Context context, BaseActivity.MessageHandler handler,
			DeviceInfoVO curDevice, AttachControllerKey2ValueVO key2Value,
			AttachControllerSettingVO settingVO) {
		super(context, handler);
		// The device and the key entry are held weakly and are dereferenced through get() during
		// the run.
		mCurDevice = new WeakReference<DeviceInfoVO>(curDevice);
		mKey2Value = new WeakReference<AttachControllerKey2ValueVO>(key2Value);
		mSettingVO = settingVO;
		// looperThread is static, so the first task starts it and every later instance reuses the
		// same thread and handler.
		if (looperThread == null) {
			looperThread = new LooperThread();
			looperThread.start();
		}
	}

	private WeakReference<DeviceInfoVO> mCurDevice;

	private AttachStudyController studyController;

	private AttachControllerSettingVO mSettingVO;

	private WeakReference<AttachControllerKey2ValueVO> mKey2Value;

	/**
	 * 是否是修改原来的值
	 */
	private boolean isEdit;

	/**
	 * 是否到了最后一步,正常退出
	 */
	private volatile boolean isStop;

	private JsonAcyCommonInfo curAcyInfo;

	private static LooperThread looperThread;

	@Override
	protected Boolean doInBackground(String... params) {

		String ip = mCurDevice.get().getIpAddress();
		String tempSSID = mCurDevice.get().getSsid();
		String ssid = NetWorkUtil.getWifiSSID(mContext.get());

		msg = "";

		// Ends with 402 when the device has no IP or SSID, or when the phone is on a different
		// Wi-Fi. Study needs the phone and device on the same network.
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(tempSSID)
				|| !tempSSID.equals(ssid)) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
			}
			what = 402;
			msg = ResourcesUtil.getString(mContext.get(),
					R.string.attach_study_fail_wifi);
			info.put("msg", msg);
			EventManager.sendMsgToHandle(m_handler, what, info);
			return null;
		}

		android.os.Handler opHandler = looperThread.getOpHandler();

		// Polls every 500 ms until the looper thread has created its handler, because the thread
		// may still be starting.
		while (opHandler == null) {
			try {
				Thread.sleep(500);
				opHandler = looperThread.getOpHandler();
			} catch (InterruptedException e) {
			}
		}

		// The shared thread's listener is replaced on each run, so results go to the most recent
		// task.
		looperThread.setOnCompletedListener(this);

		// isEdit is true when the key already had a learned value before this session.
		isEdit = !TextUtils.isEmpty(mKey2Value.get().getValue());

		studyController = new AttachStudyController(opHandler);
		String mac = mCurDevice.get().getDeviceMac();
		studyController.startStudy(ip, mac, phoneEns);
		// Polls every 100 ms. An interrupt also ends the wait and falls through to the normal
		// stop, save and report path.
		while (!isStop) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				isStop = true;
			}
		}

		studyController.stopStudy();

		// Succeeds only if a JsonAcyCommonInfo arrived through the 401 path. Other endings leave
		// curAcyInfo null and report 402, with the 405/406 message if one came.
		boolean isSucc = saveInfo();
		info.clear();
		if (isSucc) {
			what = 401;
		} else {
			what = 402;
			// Keeps the 405/406 text delivered through onCompleted(String) when there is one;
			// otherwise the generic study-failure text is used.
			if (TextUtils.isEmpty(msg)) {
				msg = ResourcesUtil.getString(mContext.get(),
						R.string.attach_study_fail);
			}
		}
		info.put("msg", msg);
		EventManager.sendMsgToHandle(m_handler, what, info);
		return null;
	}

	@Override
	public void onPostExecute(Boolean bool) {
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * The argument is ignored. Raising isStop ends the poll loop within about 100 ms, after which
	 * the usual save and report run.
	 */
	public void cancelMe(boolean isCancel) {
		isStop = true;
	}

	private boolean saveInfo() {
		boolean isSucc = false;
		if (curAcyInfo != null) {
			// 赋值然后，保存
			AttachControllerKey2ValueVO keyInfo = mKey2Value.get();
			// The value is the string form of ir_b followed directly by ir_k, with no separator.
			String value = String.valueOf(curAcyInfo.getIr_b())
					+ curAcyInfo.getIr_k();
			keyInfo.setValue(value);
			AttachRemoteController arcController = new AttachRemoteController(
					mContext.get());
			// With a key, the entry is stored and its setting is marked state 2, so the next
			// controller sync sends it as an update. A setting already in state 1 keeps that state
			// so it is still sent as an insert. Without a key, only the in-memory value is set.
			if (keyInfo.getKey() != null) {
				arcController.insertOrUpdateKey2ValueInfo(keyInfo);
				if (mSettingVO.getState() != 1) {
					arcController.updateSettingInfo(mSettingVO,
							2);
				}
			} else {
				mKey2Value.get().setValue(value);
			}
			isSucc = true;
		}
		return isSucc;
	}

	@Override
	public void onCompleted() {
		isStop = true;
	}

	@Override
	public void onCompleted(List<String> errorMac) {
		isStop = true;
	}

	@Override
	public void onCompleted(Serializable data) {
		// This is the 401 path and the only way saveInfo can succeed.
		curAcyInfo = (JsonAcyCommonInfo) data;
		isStop = true;
	}

	@Override
	public void onCompleted(String data) {
		// Holds the 405/406 text so the worker reports it instead of the generic failure message.
		msg = data;
		isStop = true;
	}

	/**
	 * A dedicated thread with its own Looper, so study messages are handled there rather than on
	 * the worker or UI thread.
	 */
	private class LooperThread extends Thread {

		Looper looper;

		volatile Handler opHandler;

		OnCompleteListener mListener;

		public void init() {

		}

		public void run() {
			try {
				Looper.prepare();// 实例化消息循环
				looper = Looper.myLooper(); // 得到当前线程的Looper实例
				initMessageHandler();
				Looper.loop();// 开启循环,不断尝试从MessageQueue里面取一个Message，如果取出了一个Message就把它发送给handler，如果当前的MessageQueue中没有Message，那么就会阻塞等待，当有新的
				// Message时继续执行循环。
			} catch (RuntimeException re) {
				what = 4;
				msg = "init fail,please wait for a while.";
			}
		}

		/**
		 * 初始化handler
		 */
		private void initMessageHandler() {
			if (opHandler == null) {
				// The no-argument Handler binds to the current thread's Looper, which exists
				// because Looper.prepare ran first in run.
				opHandler = new Handler() {
					public void handleMessage(Message msg) {// handleMessage(Message msg)是系统自动调用的(当有消息传递给它的时)，而当它执行的时候是被loop()方法调用的
						int what = msg.what;
						Bundle data = msg.getData();
						JsonAcyCommonInfo retBoxInfo;
						String tempMsg;
						try {
							// 401 delivers the learned data, 405 and 406 end the session with
							// their text, and 402 ends it without data. Any other code is ignored.
							switch (what) {
							case 401:// 成功
								retBoxInfo = (JsonAcyCommonInfo) data
										.getSerializable("msg");
								cancel(retBoxInfo);
								break;
							case 405:
								tempMsg = ResourcesUtil.getString(
										mContext.get(),
										R.string.attach_study_inprocessing);
								cancelLoadingMessage(tempMsg);
								break;
							case 406:
								tempMsg = ResourcesUtil.getString(
										mContext.get(),
										R.string.attach_study_cancel);
								cancelLoadingMessage(tempMsg);
								break;
							case 402:
								cancel();
								break;
							default:
								break;
							}
						} catch (Exception e) {
							// 处理出错时同样结束学习
							cancel();
						}
						super.handleMessage(msg);
					}
				};
			}
		}

		public Handler getOpHandler() {
			return opHandler;
		}

		private void cancel() {
			if (mListener != null) {
				mListener.onCompleted();
			}
		}

		/**
		 * 学习退出,这是不成功
		 */
		private void cancelLoadingMessage(String msg) {
			if (mListener != null) {
				mListener.onCompleted(msg);
			}
		}

		private void cancel(JsonAcyCommonInfo info) {
			if (mListener != null) {
				mListener.onCompleted(info);
			}
		}

		public void setOnCompletedListener(OnCompleteListener listener) {
			mListener = listener;
		}

		public void stopMe() {
			// Quitting the looper ends Looper.loop in run, which lets the shared thread finish.
			if (looper != null) {
				looper.quit();
			}
		}
	}
}
