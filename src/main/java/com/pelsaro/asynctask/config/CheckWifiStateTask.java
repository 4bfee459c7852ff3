/*
 * Reads the phone's current Wi-Fi and offers the password remembered for it in a properties file,
 * which savePassword writes after a successful configuration. Both sides go through load. load
 * returns an empty Properties when the folder is null, the file is missing or reading fails, so a
 * lookup then just finds no password.
 */
package com.pelsaro.asynctask.config;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.info.EAWifiInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 检查wifi状态: 34 when the phone is on no Wi-Fi, else 35 with the EAWifiInfo of the current SSID and
 * the password last used for it (kept in the config folder, params[0], by savePassword).
 */
public class CheckWifiStateTask extends BaseAsyncTask {

	/** file in the config folder: SSID -> password of the last successful configuration */
	private static final String WIFI_FILE = "wifi.properties";

	public CheckWifiStateTask(Context context, BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Context context = mContext.get();
		// Wi-Fi off and an empty SSID both end as message 34 with result false.
		String ssid = NetWorkUtil.checkWifiState(context) ? NetWorkUtil.getWifiSSID(context) : "";
		if (TextUtils.isEmpty(ssid)) {
			sendMessageOut(34, "");
			return false;
		}
		EAWifiInfo wifiInfo = new EAWifiInfo();
		wifiInfo.setSsid(ssid);
		String password = load(params.length > 0 ? params[0] : null).getProperty(ssid);
		// An SSID that was never saved gets an empty password, never null.
		wifiInfo.setPassword(password == null ? "" : password);
		sendMessageOut(35, wifiInfo);
		return true;
	}

	/** keeps the password of a Wi-Fi a socket was configured for, in the config folder dir */
	public static void savePassword(String dir, EAWifiInfo wifiInfo) {
		if (dir == null || wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSsid())) {
			return;
		}
		// Reads the whole file, sets one entry and writes the whole file back, so other networks'
		// passwords are kept and a saved SSID is overwritten; a null password is stored as an
		// empty string.
		Properties saved = load(dir);
		saved.setProperty(wifiInfo.getSsid(), wifiInfo.getPassword() == null ? "" : wifiInfo.getPassword());
		OutputStream out = null;
		try {
			// A write failure only prints its stack trace, and the caller is not told.
			out = new FileOutputStream(new File(dir, WIFI_FILE));
			saved.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static Properties load(String dir) {
		Properties saved = new Properties();
		File file = dir == null ? null : new File(dir, WIFI_FILE);
		if (file != null && file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				saved.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
		return saved;
	}

	/**
	 * Close errors are swallowed so they cannot replace the outcome of the read or write before
	 * them.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
