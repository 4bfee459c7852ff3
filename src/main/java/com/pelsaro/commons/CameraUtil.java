/*
 * Tries to open the default camera and releases it in finally, so the check never leaves the
 * camera held.
 */
package com.pelsaro.commons;

import android.hardware.Camera;

/**
 * 相机检测
 */
public class CameraUtil {

	/** @return whether a camera can be opened */
	@SuppressWarnings("deprecation")
	public static boolean checkCamera() {
		Camera camera = null;
		try {
			camera = Camera.open();
			return camera != null;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}
}
