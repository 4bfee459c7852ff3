/*
 * Detects shakes from raw accelerometer samples. resume(true) registers this object with the
 * sensor service at game rate, and resume(false) or pause() unregisters it. Each sample's total
 * acceleration minus gravity is tested against the threshold, and the time of the last reported
 * shake throttles further reports. Without a listener set, shakes are still timed but not
 * reported.
 */
package com.pelsaro.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 晃动监听: watches the accelerometer and calls OnShakeListener.onShake when the phone is shaken
 * (an acceleration beyond gravity of at least SHAKE_THRESHOLD), at most once per SHAKE_INTERVAL.
 */
public class ShakeListener implements SensorEventListener {

	/** m/s² above gravity that count as a shake */
	private static final float SHAKE_THRESHOLD = 8f;
	/** ms between two shakes */
	private static final long SHAKE_INTERVAL = 1000;

	private Context mContext;
	private SensorManager mSensorManager;
	private OnShakeListener mShakeListener;
	/**
	 * Starts one interval in the past, so now - mLastShake is at least 1000 for the very first
	 * sample and the first qualifying shake is always reported.
	 */
	private long mLastShake = -SHAKE_INTERVAL;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		mContext = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	/**
	 * Starts listening when shaking is switched on (else stops).
	 * 
	 * @throws UnsupportedOperationException
	 *             when the phone has no accelerometer
	 */
	public void resume(boolean isShaking) {
		if (!isShaking) {
			pause();
			return;
		}
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			throw new UnsupportedOperationException("Sensors not supported");
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A missing sensor and a refused registration both count as unsupported. Unregistering
		// first means nothing is left registered when the exception is thrown.
		if (sensor == null || !mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
			mSensorManager.unregisterListener(this);
			throw new UnsupportedOperationException("Accelerometer not supported");
		}
	}

	public void pause() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			// The manager is nulled so that pausing an already paused listener does nothing.
			mSensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// only the accelerometer is listened to
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// A phone lying still gives about 0. A magnitude of 18 m/s² gives about 8.2, which counts
		// as a shake.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// abs() counts a sudden drop as well: a magnitude near 1.5 gives about -8.3, which is also
		// a shake. The interval check keeps one shake, which spans many samples, from calling
		// onShake again within a second.
		if (Math.abs(force) >= SHAKE_THRESHOLD && now - mLastShake >= SHAKE_INTERVAL) {
			mLastShake = now;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
