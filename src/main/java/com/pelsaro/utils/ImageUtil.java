/*
 * Writes bitmaps to PNG files and reads bitmaps back from files. initImagePath sets three shared
 * folder paths. saveBitmap2SDByResId builds its target from RES_IMAGE, so initImagePath must run
 * before it.
 */
package com.pelsaro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelsaro.commons.ImageLoadUtil;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Empty until initImagePath sets them. Of the three, only RES_IMAGE is read inside this class.
	 */
	public static String LOCAL_APP_ICON = "";
	public static String NET_IMAGES = "";
	public static String RES_IMAGE = "";
	

	/**
	 * 初始化图片存储地址
	 * 
	 * @param local_appicon_folder 来存放全局应用的App icon
	 * @param net_pic_folder 网络图片存储文件夹地址
	 * @param res_image_folder 资源获得的图片地址
	 */
	public static void initImagePath(String local_appicon_folder, String net_pic_folder, String res_image_folder) {
		LOCAL_APP_ICON = local_appicon_folder;
		NET_IMAGES = net_pic_folder;
		RES_IMAGE = res_image_folder;
	}

	/**
	 * 保存bitmap图片
	 */
	public synchronized static String saveBitmap2SD(Bitmap bitmap, String filePath) {

		// Both save methods are static synchronized, so they lock the same class object. One
		// save's delete, create and write sequence never interleaves with another's.
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(filePath);
			if (null == file.getParentFile() || !file.getParentFile().exists()) {
				file.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// PNG is lossless, so Bitmap.compress ignores the quality value 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (null != fileOutputStream) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		// The path is returned whether or not the write succeeded. An IOException only prints a
		// stack trace, so callers cannot tell failure from the return value.
		return filePath;
	}

	public synchronized static void saveBitmap2SDByResId(Context context, int resId, String imgName) {
		FileOutputStream fileOutputStream = null;
		try {
			// The target is RES_IMAGE, a separator, imgName and ".png". For example, imgName "fan"
			// gives RES_IMAGE/fan.png, and saving "fan" again replaces that file.
			File file = new File(RES_IMAGE + File.separator + imgName + ".png");
			if (null == file.getParentFile() || !file.getParentFile().exists()) {
				file.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			Bitmap bitmap = ImageLoadUtil.drawableToBitmap(context.getResources()
					.getDrawable(resId));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (null != fileOutputStream) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取指定图片地址的bitmap
	 * @param urlpath 图片文件路径
	 */
	public static Bitmap getBitmapFile(String urlpath) {
		Bitmap iconbitmap = null;
		// try-with-resources closes the stream on every path. A missing file raises
		// FileNotFoundException, an IOException, and running out of memory during decoding is
		// caught and logged. In both cases the method returns null instead of throwing.
		try (FileInputStream is = new FileInputStream(new File(urlpath))) {
			iconbitmap = BackwardSupportUtil.BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			Log.e("getBitmapFile", e.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iconbitmap;
	}
}
