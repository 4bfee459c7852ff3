/*
 * Plays a looping emergency tone on the alarm stream at full volume. It starts on the first start
 * command and runs until a bound client calls PlayerBinder.stop() or the service is destroyed.
 * Further starts while the tone plays change nothing, since a generator is only created when none
 * exists.
 */
package com.pelsaro.easmartpower.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.IBinder;

/**
 * 报警音播放服务: started on a gas alarm push, it sounds the alarm tone until a bound screen calls
 * PlayerBinder.stop().
 */
public class AlarmPlayService extends Service {

	private final PlayerBinder binder = new PlayerBinder();
	private ToneGenerator toneGenerator;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
			// a repeating tone: it sounds until stopTone
			toneGenerator.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK);
		}
		// Not sticky: if the process is killed, the system does not restart the service, so the
		// tone does not come back.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopSound();
		super.onDestroy();
	}

	private void stopSound() {
		if (toneGenerator != null) {
			toneGenerator.stopTone();
			// The generator is released and nulled, so the next start builds a fresh one and a
			// second stopSound() does nothing.
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	public class PlayerBinder extends Binder {
		/** silences the alarm; the service ends once no screen is bound */
		public void stop() {
			stopSound();
			stopSelf();
		}
	}
}
