/*
 * Static feedback helpers: a key-press sound effect through AudioManager, and short or long
 * vibrations through Vibrator that run only while DataMgr.swith_bt[1] is true.
 */
package com.pelsaro.easmartpower.service.mding;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.pelsaro.easmartpower.mding.data.DataMgr;

public class SoundCtrl {

    public static void playTipSound(Context context) {
        AudioManager audoManager;
        try {
            audoManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audoManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public static void playLongVibrate(Context context) {
        // This vibration lasts 500 ms, against 100 ms for the short variant.
        if (DataMgr.swith_bt[1])
            playVibrate(context, 500);
    }

    public static void playShortVibrate(Context context) {
        if (DataMgr.swith_bt[1])
            playVibrate(context, 100);
    }

    /**
     * The duration is in milliseconds; an IllegalStateException is printed and swallowed, so a
     * failure of that kind never reaches the caller.
     */
    private static void playVibrate(Context context, long milliseconds) {
        try {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(milliseconds);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
