/*
 * Stores a new remote setting and its key list in the local database with one insertSettingInfo
 * call, then tells the handler the result. doInBackground fixes the id, state and image flag, then
 * asks loadKeys for the keys. It stamps each key with the setting's id and code before inserting,
 * so every stored key points at its setting. loadKeys is the hook subclasses override, and
 * loadCloudKeys and loadTemplateKeys are the two sources it picks from.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.controller.JsonConBaseKeyValuesInfo;
import com.velneria.vo.asyncJson.attach.controller.JsonConGetOtherControllerRetInfo;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerTemplateVO;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.controller.attach.AttachRemoteController;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * @description 保存新增的遥控器: the new setting gets an id and state 1 (sent to the server as an
 *              insert by the next sync, RefreshControllerInfoAsyncTask) and its keys: those of the
 *              cloud's controller of the same type, brand and model when the user chose to reuse it
 *              (the JSON of getOtherControl), else the template keys of its type, not learned yet.
 *              Reports 389 when stored, 4 with a message when not.
 */
public class AddControllerInfoAsyncTask extends BaseAsyncTask {

	protected AttachControllerSettingVO mSettingInfo;
	protected String mJsonInfo;

	public AddControllerInfoAsyncTask(Context context, BaseActivity.MessageHandler handler,
			AttachControllerSettingVO settingInfo, String jsonInfo) {
		super(context, handler);
		mSettingInfo = settingInfo;
		mJsonInfo = jsonInfo;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Message 1 goes out before any work so the caller can show progress.
		what = 1;
		sendMessageOut(what, "");
		try {
			AttachRemoteController arc = new AttachRemoteController(mContext.get());
			// An id already on the setting is kept; only an empty one gets a random UUID.
			if (TextUtils.isEmpty(mSettingInfo.getId())) {
				mSettingInfo.setId(UUID.randomUUID().toString());
			}
			mSettingInfo.setState(1);
			String imgFath = mSettingInfo.getImgFath();
			// The image is flagged for upload only when the setting has a path that is not one of
			// the bundled template pictures.
			mSettingInfo.setNeedUpdateImage(!TextUtils.isEmpty(imgFath)
					&& !ImageLoadUtil.isAttachTemplateImg(mContext.get(), imgFath));
			List<AttachControllerKey2ValueVO> key2Values = mSettingInfo.getKey2Values();
			// The setting's own key list is cleared and refilled in place, so keys left from an
			// earlier attempt on the same object are dropped.
			key2Values.clear();
			key2Values.addAll(loadKeys(arc));
			for (AttachControllerKey2ValueVO key2Value : key2Values) {
				key2Value.setSettingId(mSettingInfo.getId());
				key2Value.setCode(mSettingInfo.getCode());
			}
			if (arc.insertSettingInfo(mSettingInfo)) {
				what = 389;
				msg = "";
			} else {
				what = 4;
				msg = mContext.get().getString(R.string.m_update_controller_save_fail);
			}
		} catch (Exception e) {
			what = 4;
			msg = mContext.get().getString(R.string.m_update_controller_save_fail);
		}
		sendMessageOut(what, msg);
		return null;
	}

	/** the keys of the cloud's controller, else those of the type's template */
	protected List<AttachControllerKey2ValueVO> loadKeys(AttachRemoteController arc) {
		// loadCloudKeys never returns null, so the size check alone chooses the source.
		List<AttachControllerKey2ValueVO> keys = loadCloudKeys();
		return keys.size() > 0 ? keys : loadTemplateKeys(arc);
	}

	protected List<AttachControllerKey2ValueVO> loadCloudKeys() {
		List<AttachControllerKey2ValueVO> keys = new ArrayList<AttachControllerKey2ValueVO>();
		// An empty JSON string, a parse that gives null or a reply without keys all leave the list
		// empty rather than null.
		if (!TextUtils.isEmpty(mJsonInfo)) {
			JsonConGetOtherControllerRetInfo retInfo = JsonUtil.readObjectFromJson(mJsonInfo,
					JsonConGetOtherControllerRetInfo.class);
			if (retInfo != null && retInfo.getKeys() != null) {
				for (JsonConBaseKeyValuesInfo keyInfo : retInfo.getKeys()) {
					AttachControllerKey2ValueVO key2Value = new AttachControllerKey2ValueVO();
					key2Value.setKey(keyInfo.getKey());
					// The cloud's sort value becomes the position, and name and value are copied
					// too, so these keys carry a learned value while template keys do not.
					key2Value.setPosition(keyInfo.getSort());
					key2Value.setName(keyInfo.getName());
					key2Value.setValue(keyInfo.getValue());
					keys.add(key2Value);
				}
			}
		}
		return keys;
	}

	protected List<AttachControllerKey2ValueVO> loadTemplateKeys(AttachRemoteController arc) {
		List<AttachControllerKey2ValueVO> keys = new ArrayList<AttachControllerKey2ValueVO>();
		// Templates are looked up by the setting's code, so the code must be set before the task
		// runs.
		List<AttachControllerTemplateVO> templates = arc.queryTemplateInfo(mSettingInfo.getCode());
		if (templates != null) {
			for (AttachControllerTemplateVO template : templates) {
				AttachControllerKey2ValueVO key2Value = new AttachControllerKey2ValueVO();
				key2Value.setKey(template.getKey());
				key2Value.setPosition(template.getPosition());
				keys.add(key2Value);
			}
		}
		// Ascending position, e.g. templates at 3, 1, 2 become 1, 2, 3; only template keys are
		// sorted, and cloud keys keep the reply's order.
		Collections.sort(keys, new Comparator<AttachControllerKey2ValueVO>() {
			@Override
			public int compare(AttachControllerKey2ValueVO o1, AttachControllerKey2ValueVO o2) {
				return o1.getPosition() - o2.getPosition();
			}
		});
		return keys;
	}
}
