/*
 * Polls devices on the local Wi-Fi by UDP and keeps both the device database and a caller-supplied
 * device list in step with the replies. Building the task starts a static LooperThread if none is
 * running, and hands it the current list; every later task reuses that thread. doInBackground
 * wires the thread to a DeviceNetworkUtil that posts UDP replies to the looper's handler. It then
 * sits in a 100 ms loop that turns the pause, resume and stop flags into calls on that util. On
 * the looper thread each reply updates the database, requests the device's attachment info
 * (answered as code 115) and patches the matching list entry. Listener callbacks then post codes
 * 113, 114 and 115 to the page handler.
 */
package com.pelsaro.asynctask.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.remote.EAUpdateBoxInfo;
import com.velneria.vo.asyncJson.attach.remote.JsonAcyBaseInfo;
import com.velneria.vo.asyncJson.device.JsonDeviceAttachInfo;
import com.velneria.vo.attach.AttachDetailInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAAcyType;
import com.velneria.vo.json.udp.UDPReturnInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.net.DeviceNetworkUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 更新局部设备信息异步类，采用UDP轮询查询设备在线信息,并且采用线程阻塞的形式等待
 */
public class UpdateLocalDeviceInfoAsyncTask extends BaseAsyncTask {
 

	public static final String TAG = "UpdateLocalDeviceInfoAsyncTask";// 日志标志

	/** 默认发送数据包的间隔时间 **/
	private static final int DEFAULT_SPACETIME = 5000;

	/** 网络工具 **/
	private DeviceNetworkUtil mDeviceUtil;

	/** 异步操作线程 **/
	private static LooperThread mLooperThread;

	/**
	 * Phone code from params[0]; the looper thread reads it through mTask when it requests
	 * attachment info, so it is only meaningful once doInBackground has run.
	 */
	private String phoneEns;

	/** 是否暂停UDP发包 **/
	private volatile boolean mIsPause;

	/** 线程是否正在运行 **/
	private boolean mIsRunning;

	/** 是否停止UDP发包 **/
	private volatile boolean mIsStop;

	/** 暂停之前的状态 **/
	private boolean mPrePauseState;

	/** 页面更新处理回调 **/
	private Handler mHandler;

	/** 默认构造方法 **/
	public UpdateLocalDeviceInfoAsyncTask(Context context,
			BaseActivity.MessageHandler handler, List<DeviceInfoVO> curDevices,
			Handler mhandler) {
		super(context, handler);
		// The thread is static and outlives each task: a new one starts only when none exists or
		// the current one reports not running. Its DeviceInfoController keeps the context of the
		// task that created it.
		if (mLooperThread == null || !mLooperThread.isRunning()) {
			mLooperThread = new LooperThread();
			mLooperThread.start();
		}

		// The thread searches this list and mutates its entries in place on the looper thread, so
		// the caller sees new states through the same objects.
		mLooperThread.setCurDevices(curDevices);

		// 默认页面更新处理回调
		this.mHandler = mhandler;

	}

	/**
	 * Returns false at once when Wi-Fi is off; otherwise it blocks until stopped and returns null.
	 */
	@Override
	protected Boolean doInBackground(String... params) {

		// 标记为正在运行
		mIsRunning = true;

		phoneEns = params[0];

		// 检查wifi连接状态
		boolean isConnectWifi = NetWorkUtil.checkWifiState(mContext.get());

		// 判断网络连接状态
		if (isConnectWifi) {
			// 设置处理更新监听
			OnUpDateInfoListener mOnUpDateInfoListener = new OnUpDateInfoListener() {
				@Override
				public void onUpDateDeviceInfo() {
					// Runs on the looper thread and posts only a bare code, so the page handler
					// has to read the changed entries from its own device list.
					what = 114;
					mHandler.sendEmptyMessage(what);
				}

				@Override
				public void onUpDateAttachInfo() {
					what = 115;
					mHandler.sendEmptyMessage(what);
				}

				@Override
				public void onUpDateAttachJsonInfo(String jsonInfo) {
					// Unlike 114 and 115, code 113 carries data: the raw attachment JSON under
					// "msg" in the message's Bundle.
					what = 113;
					Message msg = Message.obtain();
					msg.what = what;
					Bundle data = new Bundle();
					data.putString("msg", jsonInfo);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			};

			// The looper thread creates its handler inside run(), so just after start() this can
			// still be null. Polling every 500 ms waits for it, and an interrupt simply retries.
			Handler handler = mLooperThread.getHandler();
			while (handler == null) {
				try {
					Thread.sleep(500); // 阻塞运行直到handler被创建完成
					handler = mLooperThread.getHandler();
				} catch (InterruptedException e) {
					continue;
				}
			}

			// 获取当前手机连接的wifi名称
			String SSID = NetWorkUtil.getWifiSSID(mContext.get());

			// 设置SSID
			mLooperThread.setSSID(SSID);

			// 初始化网络工具类
			mDeviceUtil = new DeviceNetworkUtil(handler);

			// 设置网络工具类
			mLooperThread.setDeviceUtil(mDeviceUtil);

			// 设置回调
			mLooperThread.setOnUpDateInfoListener(mOnUpDateInfoListener);
			// Points the shared thread at this task, so attachment requests use this task's
			// phoneEns and context rather than those of the task that first started the thread.
			mLooperThread.setTask(this);

			// 发送udp调度发送
			mDeviceUtil.sendPackage(DEFAULT_SPACETIME);

			// Checks the flags every 100 ms. mPrePauseState remembers what was last applied, so
			// each change reaches DeviceNetworkUtil once. For example, after pauseMe the next tick
			// calls pauseSendPackage and sets mPrePauseState to true, and later ticks do nothing
			// until resumeMe.
			while (true) {
				// 开启阻塞机，每次阻塞应间隔一段时间。
				// 接收到cancel后，立马阻塞被打开
				try {
					Thread.sleep(100); // 阻塞运行
				} catch (InterruptedException e) {
					// cancel(true) interrupts this thread, possibly before cancelMe sets mIsStop.
					// Treating the interrupt as a stop makes the next pass end the UDP sending
					// either way.
					mIsStop = true;
					continue; // 被唤醒之后，继续进行while循环，检测现在是否需要中止。
				}

				if (mIsStop) {
					// 停止UDP广播线程
					mDeviceUtil.stopSendPackage();
					break;
				} else if (mIsPause && !mPrePauseState) {
					// 暂停UDP广播
					mDeviceUtil.pauseSendPackage();
					mPrePauseState = !mPrePauseState;
				} else if (!mIsPause && mPrePauseState) {
					// 继续UDP广播
					mDeviceUtil.resumeSendPackage();
					mPrePauseState = !mPrePauseState;
				}
			}

			// mIsRunning goes back to false only here; the no-Wi-Fi branch returns with it still
			// set.
			mIsRunning = false;
		} else {
			return false;
		}

		return null;
	}

	// 取消异步线程操作
	public void cancelMe() {
		// cancel(true) comes first so its interrupt wakes the sleeping loop; mIsStop then covers a
		// task caught between sleeps.
		super.cancel(true);
		mIsStop = true;
	}

	// 更新设备列表
	public void refreshDeviceList(List<DeviceInfoVO> deviceList) {
		// Goes straight to the shared thread, so it changes the list used by whichever task is
		// polling now.
		mLooperThread.setCurDevices(deviceList);
	}

	// 暂停线程
	public void pauseMe() {
		// Read by the loop at its next 100 ms tick; resumeMe works the same way.
		mIsPause = true;
	}

	// 继续线程
	public void resumeMe() {
		mIsPause = false;
	}

	// 取得线程执行状态
	public boolean isRunning() {
		return mIsRunning;
	}

	// 设置ssid
	public void setSSID(String ssid) {
		// Guards only the case where no task has yet been built, since constructing a task always
		// assigns the static thread.
		if (mLooperThread != null) {
			mLooperThread.setSSID(ssid);
		}
	}

	/**
	 * 异步操作线程
	 */
	class LooperThread extends Thread {

		/**
		 * List shared with the caller; lookups and in-place updates of its entries happen on this
		 * thread.
		 */
		private List<DeviceInfoVO> curDevices;

		// 更新接口监听
		private OnUpDateInfoListener onUpDateInfoListener;

		// 线程是否正在运行
		private boolean isRunning;

		// 消息Handler
		private Handler handler;
		private Looper looper;

		// 用于同步附属信息处理的锁
		private Object attachLock = new Object();

		// 用于锁定设备操作的lock
		private Object deviceLock = new Object();

		// DevicevInfoVO控制控制对象
		private DeviceInfoController mController;

		// 获取到的mac列表
		private HashMap<String, String> findingMacList;

		// UDP 网络操作对象
		private DeviceNetworkUtil mLooperDeviceUtil;

		/** WIFI名称 **/
		private String mSSID;

		// The thread outlives the task that started it: it reads the phone code and context of
		// the task now polling.
		private UpdateLocalDeviceInfoAsyncTask mTask = UpdateLocalDeviceInfoAsyncTask.this;

		// 构造函数
		public LooperThread() {
			// Database access for the thread's whole life goes through the context of the task
			// that started it.
			mController = new DeviceInfoController(mContext.get());
			findingMacList = new HashMap<String, String>();
		}

		// 设置网络工具类
		public void setDeviceUtil(DeviceNetworkUtil mDeviceUtil) {
			// Replaced each time a task starts polling; upDateIpAddressInfoByUdp sends attachment
			// requests through it.
			this.mLooperDeviceUtil = mDeviceUtil;
		}

		public List<DeviceInfoVO> getCurDevices() {
			return curDevices;
		}

		public void setCurDevices(List<DeviceInfoVO> curDevices) {
			this.curDevices = curDevices;
		}

		public void setSSID(String sSID) {
			mSSID = sSID;
		}

		public void setTask(UpdateLocalDeviceInfoAsyncTask task) {
			mTask = task;
		}

		// 获取线程运行状态
		public boolean isRunning() {
			// True from the start of run() until Looper.loop() returns or throws; the outer task's
			// constructor uses it to decide whether to start a new thread.
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		// 设置回调接口
		public void setOnUpDateInfoListener(
				OnUpDateInfoListener onUpDateInfoListener) {
			this.onUpDateInfoListener = onUpDateInfoListener;
		}

		public Handler getHandler() {
			return handler;
		}

		public void setHandler(Handler handler) {
			this.handler = handler;
		}

		// 初始化消息处理器
		private void initMessageHandler() {
			// Called in run() after Looper.prepare(), so the no-argument Handler binds to this
			// thread's looper. Every message, including UDP replies posted by DeviceNetworkUtil,
			// is then handled here one at a time.
			if (handler == null) {
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						Log.i("looper", "udp finding");
						int what = msg.what;
						Bundle data = msg.getData();
						Log.v(TAG, "looper threadId:"
								+ Thread.currentThread().getId());
						switch (what) {
						// Errors are caught so that one bad packet cannot throw out of
						// Looper.loop() and end the thread through run()'s catch.
						case DeviceNetworkUtil.WHAT_UDP:
							String result = data.getString("msg");
							try {
								// 处理UDP返回的信息
								upDateIpAddressInfoByUdp(result);
							} catch (Exception e) {
							}
							break;
						// 115 is the code passed to refreshDeviceInfo, so a device's attachment
						// reply comes back here on the same thread.
						case 115:
							// 处理返回的绑定信息
							try {
								result = data.getString("msg");
								upDateIpAddressInfoByHttp(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						super.handleMessage(msg);
					}
				};
			}
		}

		@Override
		public void run() {
			try {
				isRunning = true;
				// prepare must come before the handler is created. loop() blocks until the looper
				// quits, and only then does isRunning turn false.
				Looper.prepare();
				looper = Looper.myLooper();
				initMessageHandler();
				Looper.loop();
				isRunning = false;
			} catch (Exception e) {
				e.printStackTrace();
				isRunning = false;
			}
		}

		/**
		 * 根据UDP返回信息更新设备信息
		 * @param result
		 */
		private void upDateIpAddressInfoByUdp(String result) {
			// 获得UDPReturnInfo数据对象
			UDPReturnInfo udpInfo = DeviceNetworkUtil.getUDPReturnInfo(result);
			// Replies that yield no UDPReturnInfo are ignored.
			if (udpInfo != null) {
				String ip = udpInfo.getIp();

				// 获得当前MAC地址
				String mac = udpInfo.getMac();
				// 获得DeviceInfoVO数据对象
				DeviceInfoVO deviceInfo = DeviceNetworkUtil
						.getDeviceInfoFromUdpInfo(udpInfo, mSSID);

				// 更新数据库中的设备信息
				String where = " deviceMac=? ";
				String[] whereValue = { udpInfo.getMac() };
				// The database row, matched by MAC, is written whether or not the device appears
				// in curDevices.
				mController.updateDeviceInfo(deviceInfo, where, whereValue);

				// 请求刷新设备的附属信息
				mLooperDeviceUtil.refreshDeviceInfo(ip, mac, "", mTask.phoneEns,
						115);

				// 更新数据对象
				updateDataInfo(deviceInfo);

			}
		}

		/**
		 * 更新局部设备信息
		 */
		private void updateDataInfo(DeviceInfoVO deviceInfoVO) {
			// deviceLock serialises the reads and writes of curDevices entries.
			synchronized (deviceLock) {
				// 搜索设备
				DeviceInfoVO tempInfo = searchDeviceInfo(curDevices,
						deviceInfoVO);

				// 是否更新
				boolean isNeedUpdate = false;
				if (tempInfo != null) {
					// Any difference in state, power, lock or IP address marks an update. For
					// example, the same state and IP but isTurnOn changing from false to true
					// counts as a change. Devices absent from curDevices are skipped.
					if (!(tempInfo.getDeviceState() == deviceInfoVO
							.getDeviceState()
							&& tempInfo.isTurnOn() == deviceInfoVO.isTurnOn()
							&& tempInfo.isLocked() == deviceInfoVO.isLocked() && deviceInfoVO
							.getIpAddress().equals(tempInfo.getIpAddress()))) {

						isNeedUpdate = true;
					}
				}

				// 更新设备信息
				if (isNeedUpdate) {
					// Entries are patched only once a listener is set, so replies that arrive
					// before setOnUpDateInfoListener reach only the database.
					if (onUpDateInfoListener != null) {
						tempInfo.setDeviceState(deviceInfoVO.getDeviceState());
						tempInfo.setTurnOn(deviceInfoVO.isTurnOn());
						tempInfo.setLocked(deviceInfoVO.isLocked());
						tempInfo.setIpAddress(deviceInfoVO.getIpAddress());
						// The SSID is read fresh from the current Wi-Fi through mTask's context,
						// not taken from mSSID.
						tempInfo.setSsid(NetWorkUtil.getWifiSSID(mTask.mContext
								.get()));
						onUpDateInfoListener.onUpDateDeviceInfo();
					}
				}

			}
		}

		/** 更新设备附属信息（HTTP返回的绑定信息） **/
		private void upDateIpAddressInfoByHttp(String jsonInfo) {

			if (onUpDateInfoListener != null) {
				// This literal substring test runs before parsing. It forwards the raw JSON
				// whether or not the device is known or the parse succeeds, and matches only with
				// a leading comma and exactly this quoting.
				if (jsonInfo.contains(",\"d_type\":\"02\"")) {// d_type为02时回传原始JSON信息
					onUpDateInfoListener.onUpDateAttachJsonInfo(jsonInfo);
				}
			}

			synchronized (attachLock) {
				// An empty "acy" string is stripped before parsing, so the parser never meets a
				// string where JsonAcyBaseInfo is expected.
				jsonInfo = jsonInfo.replace(",\"acy\":\"\"", "");
				EAUpdateBoxInfo boxInfo = JsonUtil.readObjectFromJson(jsonInfo,
						EAUpdateBoxInfo.class);
				if (boxInfo != null) {
					String mac = boxInfo.getSid();
					JsonAcyBaseInfo baseInfo = boxInfo.getAcy();

					boolean isNeedUpDate = false;

					// 生成DeviceVO对象
					DeviceInfoVO deviceInfoVO = new DeviceInfoVO();
					// The probe has only its MAC (taken from sid), so the search depends on
					// DeviceInfoVO.equals matching on that MAC.
					deviceInfoVO.setDeviceMac(mac);

					// 查找此对象
					DeviceInfoVO tempInfo = searchDeviceInfo(curDevices,
							deviceInfoVO);

					if (tempInfo != null) {
						if (baseInfo != null) {
							// 判断是否具有绑定信息
							if (hasAttachment(baseInfo)) {

								// 获取当前附加信息的信息类型
								String type = AttachManager.getAttachTypeByType(
										baseInfo.getD_type(),
										baseInfo.getS_type());

								// 当前的项目列表
								List<AttachmentInfo> attachList = tempInfo
										.getAttachmentList();
								// Attachments are rebuilt only when the list is empty or its first
								// entry's type differs. A reply of the same type, even with a new
								// d_id, leaves the entry unchanged.
								if (attachList.size() == 0) {
									// 初始化附属信息
									initAttachInfo(baseInfo, type, attachList,
											tempInfo);

									isNeedUpDate = true;
								} else if (!attachList.get(0).getType()
										.equals(type)) {
									// 初始化附属信息
									initAttachInfo(baseInfo, type, attachList,
											tempInfo);

									isNeedUpDate = true;
								}
							} else {
								// 清空附件信息
								isNeedUpDate = clearAttachInfo(tempInfo);
							}
						} else {
							// 清空附件信息
							isNeedUpDate = clearAttachInfo(tempInfo);
						}

						// One callback covers both rebuilding and clearing; when nothing changed,
						// the page is not notified.
						if (isNeedUpDate) {
							if (onUpDateInfoListener != null) {
								onUpDateInfoListener.onUpDateAttachInfo();
							}
						}

					}

				}

			}
		}

		/**
		 * 清空绑定信息
		 * @param tempInfo
		 * @return 是否需要更新
		 */
		private boolean clearAttachInfo(DeviceInfoVO tempInfo) {
			boolean isNeedUpdate = false;
			List<AttachmentInfo> attachList = tempInfo.getAttachmentList();
			// Returns true only when something was actually removed, so an already-empty list
			// triggers no callback.
			if (attachList.size() > 0) {
				attachList.clear();
				tempInfo.setAttachment(null);
				isNeedUpdate = true;
			}
			return isNeedUpdate;
		}

		// 初始化附属信息
		private void initAttachInfo(JsonAcyBaseInfo baseInfo, String type,
				List<AttachmentInfo> attachList, DeviceInfoVO device) {
			// Keeps at most one attachment: the list is emptied and one entry with an empty detail
			// object is added. The device record gets d_id as its MAC, the same type, and "0" for
			// active and log count.
			attachList.clear();
			// 附件列表对象
			AttachmentInfo attachInfo = new AttachmentInfo();

			// 初始化附件详细信息
			AttachDetailInfo detailInfo = new AttachDetailInfo();

			attachInfo.setAttachId(baseInfo.getD_id());
			attachInfo.setType(type);

			attachInfo.setDetailInfo(detailInfo);

			// 添加到项目列表中
			attachList.add(attachInfo);

			// device对象，添加此信息
			JsonDeviceAttachInfo jsonAttach = new JsonDeviceAttachInfo();
			jsonAttach.setActive("0");
			jsonAttach.setLogCount("0");
			jsonAttach.setMac(baseInfo.getD_id());
			jsonAttach.setType(type);

			device.setAttachment(jsonAttach);
		}

		/**
		 * 是否有绑定的信息
		 * @param baseInfo
		 * @return
		 */
		private boolean hasAttachment(JsonAcyBaseInfo baseInfo) {
			// Both must hold: a non-empty d_id and pow_off equal to EAAcyType.PowerOff.ON;
			// otherwise the caller clears the attachments.
			return !baseInfo.getD_id().equals("")
					&& baseInfo.getPow_off().equals(EAAcyType.PowerOff.ON);
		}

		/**
		 * 搜索DeviceInfoVO对象
		 * @param deviceList
		 * @param infoVO
		 * @return
		 */
		private DeviceInfoVO searchDeviceInfo(List<DeviceInfoVO> deviceList,
				DeviceInfoVO infoVO) {
			DeviceInfoVO ret = null;
			// Linear scan that returns the first equal entry, or null when none matches.
			for (DeviceInfoVO info : deviceList) {
				if (info.equals(infoVO)) {
					// 找到匹配的设备对象
					ret = info;
					break;
				}
			}
			return ret;
		}

	}

	/**
	 * 更新设备信息回调接口
	 */
	public interface OnUpDateInfoListener {

		// 更新设备信息
		void onUpDateDeviceInfo();

		// 更新绑定信息
		void onUpDateAttachInfo();

		// 更新绑定信息(JsonString)
		void onUpDateAttachJsonInfo(String jsonInfo);
	}

}
