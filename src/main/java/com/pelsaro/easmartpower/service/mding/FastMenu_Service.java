/*
 * Handles one start command at a time. The config id from the intent is looked up through
 * MAppDataController, and a missing config ends the start silently. A found config plays a tip
 * sound when DataMgr.swith_bt[0] is set, always plays a short vibration, and is dispatched by its
 * type: 1 socket, 2 phone function, 3 app by package name, 4 IR remote. Every activity is started
 * as a new task. isKuaileTongCalling and isLightOn are static, so they outlive each stopped
 * instance for as long as the process lives.
 */
package com.pelsaro.easmartpower.service.mding;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.attach.AttachShortCutInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.mding.MdingPhoneFunc;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.asynctask.device.OperateAsyncTask;
import com.pelsaro.base.EAApplication;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.device.DeviceInfoController;
import com.pelsaro.controller.mding.MAppDataController;
import com.pelsaro.easmartpower.mding.data.DataMgr;
import com.pelsaro.easmartpower.mding.data.Defines;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;
import com.pelsaro.easmartpower.phone.voice.VoiceAssistant;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a quick function (Defines.action_service_do, its id in Defines.action_service_doId): a socket
 * is switched over (OperateAsyncTask), a phone function is carried out, an installed app started,
 * an IR setting's remote opened. A fast call dials Defines.action_service_doNumber, else the first
 * fast-call contact. isKuaileTongCalling asks MyPhoneBroadcastReceiver to answer the next ringing
 * call (the call-back of the callKuaile function).
 */
public class FastMenu_Service extends Service {

	private static final String TAG = "FastMenu_Service";

	/**
	 * Set to true only by the callKuaiLe phone function; this class never sets it back to false.
	 */
	public static boolean isKuaileTongCalling = false;

	/**
	 * The torch is toggled from this remembered value, not from the camera. It is static so it
	 * survives the service stopping after every command.
	 */
	private static boolean isLightOn = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing id reads as 0.
			int id = intent.getIntExtra(Defines.action_service_doId, 0);
			MConfigInfoVO info = new MAppDataController(this).queryMAppConfigInfo(id);
			if (info != null) {
				if (DataMgr.swith_bt[0]) {
					SoundCtrl.playTipSound(this);
				}
				SoundCtrl.playShortVibrate(this);
				try {
					// Any failure inside the function, such as a missing activity, no camera or no
					// permission, is logged and swallowed, so the start still reaches stopSelf.
					doFunction(info, intent.getStringExtra(Defines.action_service_doNumber));
				} catch (Exception e) {
					Log.e(TAG, "cannot run " + id, e);
				}
			}
		}
		// stopSelf(startId) stops only when no newer start command has arrived, so a quick second
		// press is not cut off.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void doFunction(MConfigInfoVO info, String number) throws Exception {
		switch (info.getType()) {
		case 1:
			switchDevice(info);
			break;
		case 2:
			doPhoneFunction(info, number);
			break;
		case 3:
			// This is null when the package is not installed or has no launcher activity, and then
			// nothing starts.
			Intent app = getPackageManager().getLaunchIntentForPackage(info.getPackageName());
			if (app != null) {
				startNewTask(app);
			}
			break;
		case 4:
			openController(info);
			break;
		default:
			break;
		}
	}

	/** Switches the socket over: on when it is off, off when it is on. */
	private void switchDevice(MConfigInfoVO info) {
		EAApplication eaApp = (EAApplication) getApplication();
		// The socket comes from the local store by the config's user and MAC, so its on state is
		// the last stored one, not a live query.
		DeviceInfoVO device = new DeviceInfoController(this).selectDeviceInfo(info.getUserName(), info.getDeviceMac());
		if (device == null) {
			return;
		}
		List<String> macs = new ArrayList<String>();
		macs.add(device.getDeviceMac());
		List<DeviceInfoVO> devices = new ArrayList<DeviceInfoVO>();
		devices.add(device);
		// With no handler, the outcome of the switch is not reported from here.
		OperateAsyncTask opTask = new OperateAsyncTask(this, null, macs, devices);
		// A socket stored as on receives "02"; one stored as off receives "01".
		opTask.execute(device.isTurnOn() ? "02" : "01", eaApp.getCurUser().getSessionId(),
				NetWorkUtil.getWifiSSID(this), eaApp.getPhoneInfo().getImseCode());
	}

	/** Opens the remote of the IR setting, through the current socket (else the user's first). */
	private void openController(MConfigInfoVO info) {
		EAApplication eaApp = (EAApplication) getApplication();
		// Without a current socket, the first socket of the config's user is used. If that user
		// has none, the remote is not opened.
		DeviceInfoVO device = eaApp.getCurDeviceInfo();
		if (device == null) {
			List<DeviceInfoVO> devices = new DeviceInfoController(this).selectUserDeviceList(info.getUserName(), "");
			if (devices.isEmpty()) {
				return;
			}
			device = devices.get(0);
		}
		AttachShortCutInfo shortCut = new AttachShortCutInfo();
		shortCut.setUserName(info.getUserName());
		shortCut.setDeviceMac(device.getDeviceMac());
		shortCut.setSettingId(info.getSettingId());
		Intent intent = new Intent(this, AttachControllerCommonActivity.class);
		// The remote screen receives the user, socket MAC and setting id as one JSON string under
		// "shortCutInfo".
		intent.putExtra("shortCutInfo", JsonUtil.writeObjectToJson(shortCut));
		startNewTask(intent);
	}

	private void doPhoneFunction(MConfigInfoVO info, String number) throws Exception {
		// A switch on a null enum throws, so a name that fromString does not resolve ends up
		// logged by onStartCommand.
		MdingPhoneFunc func = MdingPhoneFunc.fromString(info.getFunctionName());
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (func) {
		case home:
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startNewTask(home);
			break;
		case fastcall:
		case call:
			// fastcall and call share one path, and a number passed in the intent takes precedence
			// over the stored list.
			call(info.getUserName(), number);
			break;
		case callKuaiLe:
			// This only sets the flag; no call is placed here.
			isKuaileTongCalling = true;
			break;
		case video:
			startNewTask(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
			break;
		case photo:
			startNewTask(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
			break;
		case voice:
			startNewTask(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
			break;
		case mode:
			// state: ring 2 plus vibrate 1
			int state = info.getFunctionState();
			// Bit 2 takes precedence over bit 1: state 3 gives normal ringing, 1 gives vibrate and
			// 0 gives silent.
			if ((state & 2) != 0) {
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			} else if ((state & 1) != 0) {
				audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else {
				audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			break;
		case volume:
			// State 1 raises the ring volume one step and any other value lowers it, each time
			// showing the system volume panel.
			audio.adjustStreamVolume(AudioManager.STREAM_RING,
					info.getFunctionState() == 1 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		case light:
			CameraManager camera = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			// The first camera id is used. If setTorchMode throws, for example because that camera
			// has no flash, isLightOn is not flipped.
			String[] ids = camera.getCameraIdList();
			if (ids.length > 0) {
				camera.setTorchMode(ids[0], !isLightOn);
				isLightOn = !isLightOn;
			}
			break;
		case mail:
			startNewTask(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
			break;
		case message:
			startNewTask(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
			break;
		case vController:
			startNewTask(new Intent(this, VoiceAssistant.class));
			break;
		default:
			break;
		}
	}

	private void call(String userName, String number) {
		if (number == null || number.length() == 0) {
			// With no number given, the first entry of the user's fast-dial list (queried with 0)
			// is dialled. An empty list places no call.
			List<MFastDialMsgInfoVO> list = new MConfigDataController(this).queryFastDialInfo(userName, 0);
			if (list.isEmpty()) {
				return;
			}
			number = list.get(0).getNumber();
		}
		// ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it, startActivity
		// throws a SecurityException that onStartCommand logs.
		startNewTask(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	private void startNewTask(Intent intent) {
		// A service has no task of its own, so every activity started from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
