/*
 * Plays the system key-click sound effect at full volume from the background thread.
 */
package com.pelsaro.asynctask.device;

import android.content.Context;
import android.media.AudioManager;

import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;

/**
 * 播放操作提示音: the phone's key click sound when a socket is switched; nothing is reported.
 */
public class PlayVoiceAsyncTask extends BaseAsyncTask {

	public PlayVoiceAsyncTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		AudioManager audioManager = (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
		// getSystemService can return null; the click is then skipped and the task still returns
		// null.
		if (audioManager != null) {
			audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f);
		}
		return null;
	}
}
