/*
 * Picks the folder for a remote's picture: names listed as remote templates are read from the
 * template folder, all others from the default folder. DeviceImageLoader.showImage then loads,
 * caches and shows the file.
 */
package com.pelsaro.commons.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.commons.ImageLoadUtil;

/**
 * 遥控器图片加载: shows a remote's picture, a remote template (in the template folder) or a photo
 * (in the remote picture folder); without a picture file the loading image.
 */
public class AttachImageLoader extends DeviceImageLoader {

	public AttachImageLoader(Context context, int loadingResId, String defaultDir, String templateDir, String sessionId) {
		super(context, loadingResId, defaultDir, templateDir, sessionId);
	}

	/**
	 * settingInfo plays no part in choosing or showing the picture.
	 */
	public void DisplayImage(String imgPath, ImageView imageView, AttachControllerSettingVO settingInfo) {
		String folder = mDefaultFolder;
		// A null path skips the template lookup, so showImage shows the loading image.
		if (imgPath != null && ImageLoadUtil.isAttachTemplateImg(mContext, imgPath)) {
			folder = mTemplateFolder;
		}
		showImage(imageView, folder, imgPath);
	}
}
