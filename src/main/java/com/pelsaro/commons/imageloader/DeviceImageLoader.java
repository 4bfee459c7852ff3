/*
 * Loads device pictures from disk into image views on the calling thread. Names in the device type
 * list are read from the template folder and all others from the default folder, and offline
 * devices are greyed with a zero-saturation colour filter. Decoded bitmaps are kept in an LRU
 * cache, one per loader, limited by byte count. Subclasses reuse showImage and the protected
 * fields for other picture kinds.
 */
package com.pelsaro.commons.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.LruCache;
import android.widget.ImageView;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.mding.add.MoheAppInfo;
import com.pelsaro.commons.ImageLoadUtil;

import java.io.File;

/**
 * 设备图片加载: shows a device's picture, a template ({type}.png in the template folder) or a
 * photo (in the device picture folder). Without a picture file the loading image is shown. An
 * offline device is shown in grey. Pictures are kept in memory by path and file time.
 */
public class DeviceImageLoader {

	/**
	 * A 4 MiB budget counted in bitmap bytes. For example, a 200x200 ARGB_8888 picture costs
	 * 160,000 bytes, so about 26 such pictures fit.
	 */
	private static final int CACHE_SIZE = 4 * 1024 * 1024;

	protected Context mContext;
	protected int mLoadingResId;
	protected String mDefaultFolder;
	protected String mTemplateFolder;
	protected String mSessionId;
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// sizeOf must use the same unit as the maximum size, bytes here. Without it, each
			// entry would count as 1 and the cache would hold about four million pictures.
			return value.getByteCount();
		}
	};

	public DeviceImageLoader(Context context, int loadingResId, String defaultDir, String templateDir, String sessionId) {
		mContext = context;
		mLoadingResId = loadingResId;
		mDefaultFolder = defaultDir;
		mTemplateFolder = templateDir;
		mSessionId = sessionId;
	}

	public void DisplayImage(String imgPath, boolean isOnline, String mac, ImageView imageView, DeviceInfoVO deviceInfo) {
		String folder = mDefaultFolder;
		if (imgPath != null && ImageLoadUtil.isTemplateImg(mContext, imgPath)) {
			folder = mTemplateFolder;
		}
		showImage(imageView, folder, imgPath);
		if (isOnline) {
			// Cleared for online devices, since a recycled image view can still carry the grey
			// filter from an earlier offline row.
			imageView.clearColorFilter();
		} else {
			ColorMatrix grey = new ColorMatrix();
			// Saturation 0 turns every pixel into its grey value while keeping its brightness.
			grey.setSaturation(0);
			imageView.setColorFilter(new ColorMatrixColorFilter(grey));
		}
	}

	public void DisplayMdingImage(String imgPath, boolean isOnline, String mac, ImageView imageView, DeviceInfoVO deviceInfo,
			MoheAppInfo appInfo) {
		// appInfo plays no part; the picture is shown as DisplayImage shows it.
		DisplayImage(imgPath, isOnline, mac, imageView, deviceInfo);
	}

	/** Shows folder/fileName, or the loading image when there is no such file. */
	protected void showImage(ImageView imageView, String folder, String fileName) {
		Bitmap bitmap = null;
		if (fileName != null && fileName.length() > 0 && folder != null) {
			File file = new File(folder, fileName);
			// The key includes lastModified, so a replaced photo with the same name gets a new key
			// and is decoded again. The old entry ages out of the LRU. A missing file has
			// lastModified 0.
			String key = file.getAbsolutePath() + "@" + file.lastModified();
			bitmap = mCache.get(key);
			if (bitmap == null) {
				bitmap = ImageLoadUtil.loadBitmapByPath(file.getAbsolutePath());
				// A missing or unreadable file is not cached, so it is tried again on the next
				// call.
				if (bitmap != null) {
					mCache.put(key, bitmap);
				}
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Also used for a null or empty name or a null folder.
			imageView.setImageResource(mLoadingResId);
		}
	}
}
