/*
 * Downloads a file over HTTP on an AsyncTask and hands its local path to a listener. downFile
 * raises the shared isDownloading flag and starts the task. doInBackground streams the response
 * into files/download/ under the URL's last path segment and returns the absolute path, or null on
 * any failure. onPostExecute, on the main thread, turns that result into onDownApkSucess or
 * onDownApkError. The listener is held weakly, and if it is gone the flag is still cleared.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsaro.listeners.IDownloadApkListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用安装包: one download at a time (isDownloading), saved under the app's files folder as
 * download/NAME (the last part of the URL). The listener is told on the main thread; it clears
 * isDownloading after a success, an error clears it here.
 */
public class DownloadApkUtil {

	/**
	 * Static and shared by every task; callers check it before downFile, which itself sets it
	 * without looking.
	 */
	public static boolean isDownloading = false;

	/**
	 * Connect and read timeouts in milliseconds; a read that stalls for longer fails the download.
	 */
	private static final int TIMEOUT = 15000;

	public static void downFile(Context context, IDownloadApkListener listener, String url, int which) {
		isDownloading = true;
		new DownloadTask(context, listener, which).execute(url);
	}

	private static class DownloadTask extends AsyncTask<String, Void, String> {

		private final File mDir;
		private final WeakReference<IDownloadApkListener> mListener;
		private final int mWhich;

		DownloadTask(Context context, IDownloadApkListener listener, int which) {
			mDir = new File(context.getFilesDir(), "download");
			mListener = new WeakReference<IDownloadApkListener>(listener);
			mWhich = which;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				URL url = new URL(params[0]);
				// The name is the last segment of the URL's path, so /files/app.apk gives app.apk;
				// a bare host URL, whose path is empty or /, gives an empty name and takes the
				// fallback.
				String name = new File(url.getPath()).getName();
				if (name.length() == 0) {
					name = "download.apk";
				}
				mDir.mkdirs();
				File file = new File(mDir, name);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				// The target file is opened only after an HTTP 200, so a refused request leaves an
				// earlier file of the same name untouched; once the file is opened, it is
				// overwritten from the start.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.flush();
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Close errors are ignored, and disconnect runs either way.
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					// closing only
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String path) {
			// The listener may have been collected since the task began, hence the null checks
			// below.
			IDownloadApkListener listener = mListener.get();
			if (path == null) {
				isDownloading = false;
				if (listener != null) {
					listener.onDownApkError();
				}
			} else if (listener != null) {
				listener.onDownApkSucess(path, mWhich);
			} else {
				// A success with nobody to tell: the flag is cleared here because no listener will
				// clear it.
				isDownloading = false;
			}
		}
	}
}
