/*
 * Puts a home-screen shortcut for one remote on the launcher through AttachShortCutController,
 * pointing at AttachControllerCommonActivity. The shortcut carries the user name, socket MAC and
 * setting id as JSON. The icon is looked up by the file name of the setting's image path in up to
 * three folders, and a generated square is used when none of them yields a bitmap. Success and
 * failure both come back as message 4 and differ only in text.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.graphics.Bitmap;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachShortCutInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.controller.attach.AttachShortCutController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachControllerCommonActivity;

import java.io.File;

/**
 * @description 为遥控器创建桌面快捷方式: the shortcut opens the remote screen on this socket with this
 *              setting (AttachShortCutInfo as JSON). Its icon is the remote's picture (a template from
 *              the template folder or a photo from the image folder), else a plain square. Reports 4
 *              with the text to show.
 */
public class AddShortcutAsyncTask extends BaseAsyncTask {

	private DeviceInfoVO mDevice;
	private AttachControllerSettingVO mSettingInfo;
	private String mTemplateFolder;
	private String mImgFolder;

	public AddShortcutAsyncTask(Context context, BaseActivity.MessageHandler handler, DeviceInfoVO device,
			AttachControllerSettingVO settingInfo, String templateFolder, String imgFolder) {
		super(context, handler);
		mDevice = device;
		mSettingInfo = settingInfo;
		mTemplateFolder = templateFolder;
		mImgFolder = imgFolder;
	}

	/** params[0]: the app's image folder, where a photo is looked for last */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			AttachShortCutInfo info = new AttachShortCutInfo();
			info.setUserName(mSettingInfo.getUserName());
			info.setDeviceMac(mDevice.getDeviceMac());
			info.setSettingId(mSettingInfo.getId());
			// The setting's name becomes the shortcut's label; an exception from building the
			// icon, the JSON or the shortcut turns into the failure text.
			new AttachShortCutController().addShortcut(mContext.get(), AttachControllerCommonActivity.class,
					mSettingInfo.getName(), loadIcon(params.length > 0 ? params[0] : null),
					JsonUtil.writeObjectToJson(info));
			what = 4;
			msg = mContext.get().getString(R.string.ir_shortcut_added);
		} catch (Exception e) {
			what = 4;
			msg = mContext.get().getString(R.string.ir_shortcut_fail);
		}
		sendMessageOut(what, msg);
		return null;
	}

	private Bitmap loadIcon(String imgDir) {
		String imgFath = mSettingInfo.getImgFath();
		Bitmap icon = null;
		if (imgFath != null) {
			// Only the file name of the stored path is used. Example: a/b/air1.png looks for
			// air1.png in the template folder, then the image folder, then params[0].
			String name = new File(imgFath).getName();
			String[] folders = { mTemplateFolder, mImgFolder, imgDir };
			// Stops at the first folder that yields a bitmap and skips null folders.
			for (int i = 0; i < folders.length && icon == null; i++) {
				if (folders[i] != null) {
					icon = ImageLoadUtil.loadBitmapByPath(folders[i] + File.separator + name);
				}
			}
		}
		if (icon == null) {
			// Fallback icon of 96 by 96 pixels in one solid colour, used also when the setting has
			// no image path.
			icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			icon.eraseColor(0xFF1E88E5);
		}
		return icon;
	}
}
