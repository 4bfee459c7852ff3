/*
 * Refreshes one device's attachment list from the server on a background thread and merges the
 * reply into the DeviceInfoVO the caller passed in. The task first posts a "requesting" message
 * and checks connectivity. It then sends getAttachments with the session id and the device MAC,
 * and upDateAttachInfo edits the device's list in place. The outcome goes out only through
 * sendMessageOut as a what code with text: 385 after a merge, 4 on failure, 321 when the user is
 * offline, 34 with no network.
 */
package com.pelsaro.asynctask.attach;

import android.content.Context;
import android.util.Log;

import com.velneria.service.json.JsonUtil;
import com.velneria.vo.asyncJson.attach.JsonAttachListRefreshInfo;
import com.velneria.vo.asyncJson.attach.JsonAttachListRefreshRetInfo;
import com.velneria.vo.asyncJson.attach.JsonAttachSingleInfo;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.json.service.ReturnObj;
import com.pelsaro.asynctask.base.BaseAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.NetWorkUtil;
import com.pelsaro.easmartpower.R;
import com.pelsaro.excepiton.RequestFailException;
import com.pelsaro.excepiton.UserOffLineException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 更新设备下配件清单
 */
public class RefreshAttachListAsyncTask extends BaseAsyncTask {

	/**
	 * Device whose MAC identifies it to the server and whose attachment list is changed in place,
	 * so the caller sees the result without a return value.
	 */
	private DeviceInfoVO mDeviceInfo;

	public RefreshAttachListAsyncTask(Context context,
			BaseActivity.MessageHandler handler, DeviceInfoVO deviceInfo) {
		super(context, handler);
		mDeviceInfo = deviceInfo;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		what = 1;
		msg = mContext.get().getString(R.string.m_refresh_attach_list_requesting);
		sendMessageOut(what, msg);

		// params[0] must be the session id; it and the MAC fill the inherited fields that the
		// request object is built from.
		sessionId = params[0];
		deviceMac = mDeviceInfo.getDeviceMac();

		boolean isConnetInternet = NetWorkUtil.isConnectInternet(mContext.get());

		if (isConnetInternet) {

			JsonAttachListRefreshInfo jsonInfo = new JsonAttachListRefreshInfo();
			jsonInfo.setSessionId(sessionId);
			jsonInfo.setDeviceMac(deviceMac);

			try {
				// UserOffLineException and RequestFailException from saveToServer map to 321 and 4
				// with their own text. Any other exception, including a parse failure, maps to 4
				// with the generic server-error text.
				ReturnObj ret = saveToServer(jsonInfo, "getAttachments");
				if (ret.isSucc()) {
					JsonAttachListRefreshRetInfo retInfo = JsonUtil
							.readObjectFromJson(ret.getMsg(),
									JsonAttachListRefreshRetInfo.class);

					// This is false only when the reply JSON parsed to null, which reports code 4.
					boolean isSucc = upDateAttachInfo(retInfo);
					Log.i("tag", "返回的信息是" + isSucc);
					if (isSucc) {
						what = 385;
						msg = mContext.get().getString(R.string.m_refresh_attach_brand_success);
					} else {
						what = 4;
						msg = mContext.get()
								.getString(
										R.string.m_refresh_attach_list_refresh_fail);
					}
				}
			} catch (UserOffLineException e) {
				what = 321;
				msg = e.getMessage();
			} catch (RequestFailException e) {
				what = 4;
				msg = e.getMessage();
			} catch (Exception e) {
				what = 4;
				msg = mContext.get().getString(R.string.m_server_request_error);
			}

		} else {
			what = 34;
			msg = mContext.get().getString(R.string.m_network_disconnect);
		}

		sendMessageOut(what, msg);
		// The result travels only through the handler messages, so the Boolean is always null.
		return null;
	}

	/**
	 * Merges the server's attachment list into the device's list in place: matched entries are
	 * renamed and retyped, new ones are inserted at their sorted place, and local entries the
	 * server no longer returns are dropped. Returns false only when the server reply parsed to null.
	 */
	private boolean upDateAttachInfo(
			JsonAttachListRefreshRetInfo retInfo) {
		List<AttachmentInfo> attachments = mDeviceInfo.getAttachmentList();
		if (retInfo != null) {
			List<JsonAttachSingleInfo> serverAttachments = retInfo.getAttachmentInfo();
			String identity;
			String name, type;
			AttachmentInfo attachInfo;
			// Sorting is required because binarySearch only gives defined results on a list
			// ordered by the same comparison AttachmentInfo uses. New entries are inserted at the
			// search's insertion point, so the list stays sorted for the next lookup.
			Collections.sort(attachments);
			List<AttachmentInfo> addAttachs = new ArrayList<AttachmentInfo>();
			for (JsonAttachSingleInfo info : serverAttachments) {
				// The probe carries only the id, so matching depends on how AttachmentInfo
				// compares ids.
				AttachmentInfo tempInfo = new AttachmentInfo();
				identity = info.getIdentity();
				name = info.getName();
				type = info.getType();
				tempInfo.setAttachId(identity);
				int index = Collections.binarySearch(attachments, tempInfo);
				if (index >= 0) {
					attachInfo = attachments.get(index);
					attachInfo.setName(name);
					attachInfo.setType(type);
					// addAttachs collects every entry the server still returns, both matched and
					// new ones. The cleanup loop below keeps only these.
					addAttachs.add(attachInfo);
				} else {
					tempInfo.setName(name);
					tempInfo.setType(type);
					// binarySearch returns -(insertion point) - 1 on a miss. For example, a probe
					// that sorts between the first and second entries gives -2, and -(-2) - 1 = 1
					// inserts it at index 1.
					attachments.add(-index - 1, tempInfo);
					addAttachs.add(tempInfo);
				}
			}
			// 删除服务器上已不存在的配件
			for (Iterator<AttachmentInfo> it = attachments.iterator(); it.hasNext();) {
				AttachmentInfo info = it.next();
				if (!addAttachs.contains(info)) {
					it.remove();
				}
			}
		} else {
			return false;
		}
		return true;
	}
}
