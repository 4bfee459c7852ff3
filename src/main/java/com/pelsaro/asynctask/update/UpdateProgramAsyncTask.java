/*
 * Downloads an update file in chunks to params[0]/update/params[2], resuming from any part already
 * on disk, until params[1] bytes have arrived. Each pass asks the server's "loadFile" action for a
 * byte range, decodes the Base64 reply and appends it, posting progress under code 7. Completion
 * sends code 5 with the file path and an early empty chunk sends code 4. Any exception becomes
 * code 34 in doInBackground's catch.
 */
package com.pelsaro.asynctask.update;

import android.content.Context;
import android.util.Base64;

import com.velneria.vo.json.update.JsonProDownloadInfo;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.FileOperation;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 更新程序异步类
 */
public class UpdateProgramAsyncTask extends BaseAsyncTask {
	public static final String PROGRAMFOLDER = "update";
	private String updateFolder = "";
	private String updateFileName = "";
	private long fileSize;

	/**
	 * 默认的构造函数
	 * @param context
	 *            上下文对象
	 */
	public UpdateProgramAsyncTask(Context context,
			BaseActivity.MessageHandler handler) {
		super(context, handler);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		what = 6;
		sendMessageOut(
				what,
				mContext.get().getString(
						R.string.m_update_program_downloading));
		String proFolder = params[0];
		// Parsed outside the try below, so a bad size string throws out of the task without
		// sending code 34.
		fileSize = Long.parseLong(params[1]);
		updateFileName = params[2];
		updateFolder = proFolder + File.separator + PROGRAMFOLDER
				+ File.separator;
		FileOperation.createDir(updateFolder);
		NetWorkUtil.isConnectInternet(mContext.get());
		// 网络检测结果不参与判断，始终按已连接处理
		boolean isConnectedToInternet = true;
		if (isConnectedToInternet) {
			try {
				doUpdate();
			} catch (Exception e) {
				what = 34;
				sendMessageOut(
						what,
						mContext.get().getString(
								R.string.m_update_program_download_error));
			}
		} else {
			what = 34;
			sendMessageOut(
					what,
					mContext.get().getString(
							R.string.m_network_disconnect));
		}
		return null;
	}

	private void doUpdate() throws Exception {
		// 临时文件名称
		String tempFileName = updateFolder + updateFileName;

		download(tempFileName);
	}

	private void download(String tempFileName) throws Exception {
		JsonProDownloadInfo downInfo;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			// 已下载的大小，用于断点续传
			long completeSize = 0;
			File file = new File(tempFileName);
			// An existing partial file sets the resume point. For example, 300000 bytes on disk
			// with fileSize 1000000 resumes at byte 300000. A file larger than fileSize is deleted
			// and the download restarts from zero.
			if (file.exists()) {
				completeSize = file.length();
				if (completeSize > fileSize) {
					file.delete();
					completeSize = 0;
				}
			}
			// Append mode keeps the existing prefix so that new chunks continue it.
			fos = new FileOutputStream(tempFileName, true);
			bos = new BufferedOutputStream(fos);
			downInfo = new JsonProDownloadInfo();
			downInfo.setV("v1.2.1");
			long startPos = completeSize;
			// Requests use 256 KiB windows: starting from 0, the first asks for bytes 0 to 262143.
			// Both ends then move by the bytes actually received, so a short reply shifts the next
			// window only by its length.
			long endPos = completeSize + 256 * 1024 - 1;
			String msg = mContext.get().getString(
					R.string.m_update_program_downloading2);
			while (completeSize < fileSize) {
				what = 7;
				info.put("msg", msg);
				// Whole percent computed before each request, so it reflects what is already
				// written, not the chunk about to arrive.
				info.put("progress", completeSize * 100 / fileSize);
				EventManager.sendMsgToHandle(m_handler, what, info);
				downInfo.setBegin(startPos);
				downInfo.setEnd(endPos);
				downInfo.setOstype("02");
				downInfo.setComType("4");
				String ret = doSaveToServer(downInfo, "loadFile");
				byte[] byteApkFile = Base64.decode(ret, Base64.DEFAULT);
				// An empty decoded chunk ends the loop early, which leaves completeSize below
				// fileSize and leads to code 4.
				if (byteApkFile.length > 0) {
					bos.write(byteApkFile, 0, byteApkFile.length);
				} else {
					break;
				}
				completeSize += byteApkFile.length;
				startPos += byteApkFile.length;
				endPos += byteApkFile.length;
			}
			fos.flush();
			bos.flush();
			what = 7;
			info.put("msg", msg);
			info.put("progress", completeSize * 100 / fileSize);
			EventManager.sendMsgToHandle(m_handler, what, info);
			// The final progress message above is sent either way; this check alone decides
			// between code 5 with the path and code 4 with the failure text.
			if (completeSize >= fileSize) {
				what = 5;
				info.put("msg", tempFileName);
				EventManager.sendMsgToHandle(m_handler, what, info);
			} else {
				what = 4;
				info.put("msg",
						mContext.get().getString(
								R.string.m_update_program_download_fail));
				EventManager.sendMsgToHandle(m_handler, what, info);
			}
		} catch (Exception e) {
			throw new Exception();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
