/*
 * Callback pair for a package download: success gives the saved path and the row index, failure
 * gives nothing.
 */
package com.pelsaro.listeners;

/**
 * Told how the download of an app's package (DownloadApkUtil) ended; which is the list row it was
 * started for.
 */
public interface IDownloadApkListener {

	public void onDownApkSucess(String apk_path, int which);

	public void onDownApkError();
}
