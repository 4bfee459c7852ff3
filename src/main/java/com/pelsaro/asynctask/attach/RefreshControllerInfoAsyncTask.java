/*
 * Syncs a user's remote-controller data with the server and then reloads it into the caller's
 * lists. For roles other than visitor, and only when online, it first sends the stored template
 * category codes to updatePhoneTemplate and stores the templates that come back. It then either
 * pushes locally changed controller settings to updateServerControl, or downloads them through
 * getControls when none exist locally. Only UserOffLineException stops the task early, with code
 * 321. Any other sync failure still runs refreshRemoteInfo and reports 386. doInBackground must
 * set userName and sessionId before the helpers run, because they read those inherited fields.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.graphics.Bitmap;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.controller.JsonConControlInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetControllerParamInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetControllerRetInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConTemplateInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConUpdateServerParamInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConUpdateTemplateParamInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConUpdateTemplateRetInfo;
import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageConversion;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RefreshControllerInfoAsyncTask extends BaseAsyncTask {

	/**
	 * settingList and sortList are filled in place by refreshRemoteInfo. defaultFolder is the
	 * directory from which controller image files are read for upload.
	 */
	public RefreshControllerInfoAsyncTask(Context context,
			BaseActivity.MessageHandler handler, String defaultFolder,
			List<AttachControllerSettingVO> settingList,
			List<AttachControllerSortInfo> sortList, RoleEnum roleEnum) {
		super(context, handler);
		arcController = new AttachRemoteController(context);
		mDefaultFolder = defaultFolder;
		mSettingList = settingList;
		mSortInfoList = sortList;
		mRoleEnum = roleEnum;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the user name and params[1] the session id.
		userName = params[0];
		sessionId = params[1];

		what = 1;
		msg = "";
		sendMessageOut(what, msg);
		try {
			// Visitors skip all server traffic and get only what the local store already holds.
			if (mRoleEnum != RoleEnum.visitor) {
				try {
					boolean isConnetInternet = NetWorkUtil
							.isConnectInternet(mContext.get());
					if (isConnetInternet) {
						// Template sync runs first. If it throws RequestFailException, the
						// controller sync is skipped and that exception is swallowed.
						updateTemplateInfo();
						updateControllerInfoToServer();
					}
				} catch (UserOffLineException e) {
					// 用户异常
					what = 321;
					msg = e.getMessage();
					sendMessageOut(what, msg);
					return null;
				} catch (RequestFailException e) {
					// 请求服务器失败
				}
			}
		} catch (Exception e) {
			// Other exceptions are only printed, so the local refresh below still runs.
			e.printStackTrace();
		}
		// This runs after both success and swallowed failures, so the lists always reflect the
		// local store after whatever sync succeeded.
		arcController.refreshRemoteInfo(userName, mSettingList,
				mSortInfoList);
		what = 386;
		msg = mContext.get().getString(R.string.m_refresh_attach_brand_success);
		sendMessageOut(what, msg);
		return null;
	}

	private RoleEnum mRoleEnum;
	private AttachRemoteController arcController;
	private List<AttachControllerSettingVO> mSettingList;
	private List<AttachControllerSortInfo> mSortInfoList;
	public String mDefaultFolder;

	/**
	 * codes holds the first-class code of each stored default type, or stays empty when none are
	 * stored. doInBackground ignores the returned flag.
	 */
	private boolean updateTemplateInfo() throws UserOffLineException,
			RequestFailException {
		boolean isSucc = true;
		List<AttachControllerDefaultTypeVO> typeList = arcController
				.queryDefaultTypeInfo();
		List<String> codes = new ArrayList<String>();
		if (typeList != null && typeList.size() > 0) {
			for (AttachControllerDefaultTypeVO typeInfo : typeList) {
				codes.add(typeInfo.getFirstClazz());
			}
		}
		JsonConUpdateTemplateRetInfo retInfo = updateLocalTemplateInfoToServer(codes);
		if (retInfo != null) {
			isSucc = updateLocalTemplateInfoToDB(retInfo);
		}
		return isSucc;
	}

	/**
	 * Returns null when the server reports failure or the reply parses to null. The caller then
	 * skips the database update.
	 */
	private JsonConUpdateTemplateRetInfo updateLocalTemplateInfoToServer(
			List<String> codes) throws UserOffLineException,
			RequestFailException {
		JsonConUpdateTemplateRetInfo retInfo = null;
		JsonConUpdateTemplateParamInfo param = new JsonConUpdateTemplateParamInfo();
		param.setSessionId(sessionId);
		param.setCode1(codes);
		ReturnObj retObj = saveToServer(param, "updatePhoneTemplate");
		if (retObj.isSucc()) {
			String msg = retObj.getMsg();
			retInfo = JsonUtil.readObjectFromJson(msg,
					JsonConUpdateTemplateRetInfo.class);
		}
		return retInfo;
	}

	/**
	 * Converts every returned template and inserts them all in one call. The flag is always true.
	 */
	private boolean updateLocalTemplateInfoToDB(
			JsonConUpdateTemplateRetInfo retInfo) {
		boolean isSucc = true;
		List<AttachControllerDefaultTypeVO> defaultTypes = new ArrayList<AttachControllerDefaultTypeVO>();
		for (JsonConTemplateInfo typeInfo : retInfo.getTemplates()) {
			AttachControllerDefaultTypeVO tempInfo = new AttachControllerDefaultTypeVO();
			tempInfo.coyyTemplateInfoFromJson(typeInfo);
			defaultTypes.add(tempInfo);
		}
		arcController.insertDefaultTypeInfo(defaultTypes);
		return isSucc;
	}

	/**
	 * Has two exclusive branches: pending local changes are pushed, and only when there are none
	 * is a download considered.
	 */
	private boolean updateControllerInfoToServer()
			throws UserOffLineException, RequestFailException {
		boolean isSucc = true;
		List<AttachControllerSettingVO> retList = arcController
				.queryChangedSettingInfo(userName);
		if (retList != null && retList.size() > 0) {

			JsonConUpdateServerParamInfo param = new JsonConUpdateServerParamInfo();
			param.setSessionId(sessionId);
			List<JsonConControlInfo> insert = param.getInsert();
			List<JsonConControlInfo> update = param.getUpdate();
			List<String> delete = param.getDelete();
			for (AttachControllerSettingVO settingVO : retList) {
				// State 1 goes to insert, 2 to update and 3 to delete (by id only). Any other
				// state, such as 0 after a sync, is not sent.
				int state = settingVO.getState();
				JsonConControlInfo tempInfo = new JsonConControlInfo();
				settingVO.copyToJsonInfo(tempInfo);
				switch (state) {
				case 1:
					if (settingVO.isNeedUpdateImage()) {
						// The stored image path is set to the upload file name so the local record
						// and the server agree. loadImage attaches the picture only when the file
						// can be read.
						settingVO.setImgFath(tempInfo.getFileName());
						loadImage(tempInfo);
					}
					insert.add(tempInfo);
					break;
				case 2:
					if (settingVO.isNeedUpdateImage()) {
						settingVO.setImgFath(tempInfo.getFileName());
						loadImage(tempInfo);
					}
					update.add(tempInfo);
					break;
				case 3:
					delete.add(settingVO.getId());
					break;
				default:
					break;
				}
			}
			// One request carries all three lists together.
			ReturnObj ret = saveToServer(param, "updateServerControl");
			if (ret.isSucc()) {
				// Only after the server accepts the batch are deleted settings removed and the
				// others reset to state 0 with their image flag cleared. On failure the states
				// stay unchanged.
				for (AttachControllerSettingVO settingVO : retList) {
					if (settingVO.getState() == 3) {
						settingVO.setState(0);
						arcController.deleteSettingInfo(settingVO);
					} else {
						settingVO.setState(0);
						settingVO.setNeedUpdateImage(false);
						arcController.updateSettingInfo(settingVO);
					}
				}
			}
			// Returns true even when the server rejects the push, and never reaches the download
			// branch in that run.
			return true;
		}
		List<AttachControllerSettingVO> allSettings = arcController
				.querySettingInfo(userName);
		// Downloads only when the user has no local settings at all, so server data never
		// overwrites existing local records.
		if (allSettings == null || allSettings.size() == 0) {
			JsonConGetControllerParamInfo jsonParam = new JsonConGetControllerParamInfo();
			jsonParam.setSessionId(sessionId);
			ReturnObj ret = saveToServer(jsonParam, "getControls");
			if (ret.isSucc()) {
				String msg = ret.getMsg();
				JsonConGetControllerRetInfo retInfo = JsonUtil
						.readObjectFromJson(msg,
								JsonConGetControllerRetInfo.class);
				if (retInfo != null) {
					isSucc = updateControllerInfoToDB(retInfo);
				}
			}
		}
		return isSucc;
	}

	/**
	 * The file is read from defaultFolder joined with the control's file name. If the bitmap
	 * cannot be loaded, the photo stays unset and the control is sent without it.
	 */
	private void loadImage(JsonConControlInfo tempInfo) {
		Bitmap bm = ImageLoadUtil.loadBitmapByPath(mDefaultFolder
				+ File.separator + tempInfo.getFileName());
		if (bm != null) {
			tempInfo.setPhoto(ImageConversion.bitmaptoString(bm));
		}
	}

	/**
	 * Each downloaded control is inserted with the current userName, so later
	 * querySettingInfo(userName) calls find it. The flag is always true.
	 */
	private boolean updateControllerInfoToDB(
			JsonConGetControllerRetInfo retInfo) {
		boolean isSucc = true;
		for (JsonConControlInfo typeInfo : retInfo.getControls()) {
			AttachControllerSettingVO settingVO = new AttachControllerSettingVO();
			settingVO.copyFromJsonInfo(typeInfo);
			settingVO.setUserName(userName);
			arcController.insertSettingInfo(settingVO);
		}
		return isSucc;
	}

	/**
	 * Returns every stored setting for the current userName.
	 */
	private List<AttachControllerSettingVO> queryControllerList() {
		List<AttachControllerSettingVO> controllerList = arcController
				.querySettingInfo(userName);
		return controllerList;
	}

}
