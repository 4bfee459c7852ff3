/*
 * Edits the selected device's name, remark, type, place, floor and picture on a copy, editInfo,
 * while curDevice is only handed to the tasks. initView copies the current values and starts two
 * tasks; the handler fills typeList on a 5 message carrying a list and positionList on 2307. The
 * type and place choosers end with an add entry that sends the new name to the server. A chosen
 * template only changes editInfo until save, while a picked photo is scaled, written to the image
 * folder and uploaded at once. Save sends editInfo with the device sort and device lists and, on
 * success, returns RESULT_OK.
 */
package com.pelsaro.easmartpower.phone.device;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAFloorEnum;
import com.pelsaro.asynctask.device.InsertTypeAsyncTask;
import com.pelsaro.asynctask.device.InsertTypePositionTask;
import com.pelsaro.asynctask.device.RefreshPositionAsyncTask;
import com.pelsaro.asynctask.device.RefreshTypeAsyncTask;
import com.pelsaro.asynctask.device.UpdateDeviceInfoAsyncTask;
import com.pelsaro.asynctask.device.UpdateDevicePhotoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageConversion;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.imageloader.DeviceImageLoader;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.easmartpower.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑设备: name, remark, type, place and floor of the current device, saved on the server
 * (deviceSetting) and then locally; its picture is a template (DeviceTemplateActivity, kept with the
 * save) or a photo (sent at once, updateAppPhoto). A saved edit returns RESULT_OK.
 */
public class DeviceEditActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener {

	/**
	 * Request codes that onActivityResult uses to tell the template screen from the image picker.
	 */
	private static final int REQUEST_TEMPLATE = 1;
	private static final int REQUEST_PHOTO = 2;
	/** the picture sent to the server is at most this wide and high */
	private static final int PHOTO_SIZE = 320;

	private EditText nameEdit;
	private EditText remarkEdit;
	private TextView typeTv;
	private TextView placeTv;
	private TextView floorTv;
	private ImageView photoImg;
	/**
	 * Built with the image and template folders and the session id; showPicture redraws through it
	 * after each picture change.
	 */
	private DeviceImageLoader imageLoader;

	/** the edited values, given to the save task */
	private DeviceInfoVO editInfo;
	private List<String> typeList = new ArrayList<String>();
	/**
	 * Filled by the handler and offered in the place chooser; a place added through the add entry
	 * is appended.
	 */
	private List<String> positionList = new ArrayList<String>();
	/** both inserts answer 2: true while a type (not a place) is being added */
	private boolean isInsertingType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit_main);
		// the device being edited is the selected one (curDevice)
		if (curDevice == null) {
			// There is nothing to edit without a selected device; returning before initView means
			// no view is set up and no task starts.
			finish();
			return;
		}
		initView();
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				// Read as an Object because the same key holds a list for the refresh tasks and a
				// String for the other messages.
				Object value = data.get("msg");
				switch (msg.what) {
				case 1:
					showProgressDialog(data);
					break;
				case 5:
					disProgressDialogWithoutToast("");
					// 5 is shared by two tasks, so the payload's type decides: a list fills the
					// types, and anything else is a finished save.
					if (value instanceof List) {
						// the device types (RefreshTypeAsyncTask)
						fillList(typeList, value, editInfo.getDeviceType());
					} else {
						// saved (UpdateDeviceInfoAsyncTask)
						saveComplete();
					}
					break;
				case 2307:
					disProgressDialogWithoutToast("");
					// The current place is appended when the server's list lacks it, so the
					// chooser always includes it.
					fillList(positionList, value, editInfo.getDeivcePosition());
					break;
				case 2:
					// a type or place was added
					String name = data.getString("msg");
					// isInsertingType was set when the insert started; it decides which list gets
					// the new name, which is also selected.
					if (isInsertingType) {
						typeList.add(name);
						setType(name);
					} else {
						positionList.add(name);
						setPlace(name);
					}
					break;
				case 2340:
					// Success and failure both redraw from editInfo, whose path was already set to
					// the new local file.
					dismissProgressDialog(getString(R.string.device_new_photo_saved));
					showPicture();
					break;
				case 2341:
					dismissProgressDialog(getString(R.string.device_new_photo_fail));
					showPicture();
					break;
				case 4:
				// These messages only close the progress dialog with the task's text.
				case 34:
					dismissProgressDialog(data.getString("msg"));
					break;
				case 321:
					showLogout(data.getString("msg"));
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.device_new_edit_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);

		nameEdit = (EditText) findViewById(R.id.device_edit_name);
		remarkEdit = (EditText) findViewById(R.id.device_edit_remark);
		typeTv = (TextView) findViewById(R.id.device_edit_type);
		placeTv = (TextView) findViewById(R.id.device_edit_place);
		floorTv = (TextView) findViewById(R.id.device_edit_floor);
		photoImg = (ImageView) findViewById(R.id.device_edit_photo);
		imageLoader = new DeviceImageLoader(this, R.drawable.device_edit_template, eaApp.getImgDir(),
				eaApp.getTemplateFolder(), curUser.getSessionId());

		// A fresh VO holding only what this screen edits; the setters below fill in type, place
		// and floor, so the save task gets all of them.
		editInfo = new DeviceInfoVO();
		editInfo.setDeviceMac(curDevice.getDeviceMac());
		editInfo.setDeviceTitle(curDevice.getDeviceTitle());
		editInfo.setDeviceRemark(curDevice.getDeviceRemark());
		editInfo.setImgPath(curDevice.getImgPath());
		nameEdit.setText(curDevice.getDeviceTitle());
		remarkEdit.setText(curDevice.getDeviceRemark());
		setType(curDevice.getDeviceType());
		setPlace(curDevice.getPlace());
		// The stored floor goes through EAFloorEnum, and setFloor writes its getValue() back to
		// editInfo.
		setFloor(EAFloorEnum.fromValue(curDevice.getFloor()));
		showPicture();

		typeTv.setOnClickListener(clickListener);
		placeTv.setOnClickListener(clickListener);
		floorTv.setOnClickListener(clickListener);
		photoImg.setOnClickListener(clickListener);
		findViewById(R.id.device_edit_templateBtn).setOnClickListener(clickListener);
		findViewById(R.id.device_edit_saveBtn).setOnClickListener(clickListener);

		// Until these answer, each chooser lists only the current value, if any, and the add
		// entry.
		new RefreshTypeAsyncTask(this, m_handler).execute();
		new RefreshPositionAsyncTask(this, m_handler).execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.device_edit_type) {
				// true sends the chosen or added name to the type, false to the place.
				chooseItem(R.string.device_new_type, typeList, true);
			} else if (id == R.id.device_edit_place) {
				chooseItem(R.string.device_new_place, positionList, false);
			} else if (id == R.id.device_edit_floor) {
				chooseFloor();
			} else if (id == R.id.device_edit_photo) {
				choosePhoto();
			} else if (id == R.id.device_edit_templateBtn) {
				// templateType() tells the template screen which entry to preselect.
				doStartActivityForResult(DeviceEditActivity.this, DeviceTemplateActivity.class, REQUEST_TEMPLATE,
						DeviceTemplateActivity.TYPE_NAME, templateType());
			} else if (id == R.id.device_edit_saveBtn) {
				save();
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void fillList(List<String> list, Object value, String current) {
		// Cleared first, so a repeated answer replaces the list rather than extending it; a value
		// that is not a list leaves only the current entry.
		list.clear();
		if (value instanceof List) {
			list.addAll((List<String>) value);
		}
		// Keeps the device's current value selectable even when the server's list lacks it; an
		// empty current value is not added.
		if (!TextUtils.isEmpty(current) && !list.contains(current)) {
			list.add(current);
		}
	}

	private void setType(String type) {
		editInfo.setDeviceType(type);
		typeTv.setText(type);
	}

	private void setPlace(String place) {
		editInfo.setDeivcePosition(place);
		placeTv.setText(place);
	}

	private void setFloor(EAFloorEnum floor) {
		editInfo.setDeviceFloor(floor.getValue());
		floorTv.setText(floor.toString());
	}

	/** A list of the items and, last, one to add a new item. */
	private void chooseItem(final int titleId, final List<String> list, final boolean isType) {
		// One extra slot holds the add entry. With types A and B the items are A, B and the add
		// entry, and which == 2 equals list.size(), so addItem opens.
		String[] items = new String[list.size() + 1];
		list.toArray(items);
		items[list.size()] = getString(R.string.device_new_add_item);
		new AlertDialog.Builder(this).setTitle(titleId).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < list.size()) {
					if (isType) {
						setType(list.get(which));
					} else {
						setPlace(list.get(which));
					}
				} else {
					addItem(titleId, isType);
				}
			}
		}).show();
	}

	private void addItem(int titleId, final boolean isType) {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle(titleId).setView(input)
				.setPositiveButton(R.string.devicelist_dialog_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// An empty name just closes the dialog, and nothing is sent.
						if (name.length() == 0) {
							return;
						}
						// Set before the task starts, so the 2 answer knows which list to extend.
						isInsertingType = isType;
						if (isType) {
							new InsertTypeAsyncTask(DeviceEditActivity.this, m_handler).execute(name);
						} else {
							new InsertTypePositionTask(DeviceEditActivity.this, m_handler).execute(name);
						}
					}
				}).setNegativeButton(R.string.devicelist_dialog_cancel, null).show();
	}

	private void chooseFloor() {
		final List<EAFloorEnum> floors = new ArrayList<EAFloorEnum>();
		List<String> names = new ArrayList<String>();
		for (EAFloorEnum floor : EAFloorEnum.values()) {
			// DEFAULT is left out, so the dialog's positions index floors, not values().
			if (floor != EAFloorEnum.DEFAULT) {
				floors.add(floor);
				names.add(floor.toString());
			}
		}
		new AlertDialog.Builder(this).setTitle(R.string.device_new_floor)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setFloor(floors.get(which));
					}
				}).show();
	}

	/** the template of the picture, else the device type (preselected in DeviceTemplateActivity) */
	private String templateType() {
		String imgPath = editInfo.getImgPath();
		if (!TextUtils.isEmpty(imgPath) && ImageLoadUtil.isTemplateImg(this, imgPath)) {
			// A template path such as "fridge.png" becomes "fridge", the form TYPE_NAME uses;
			// onActivityResult adds ".png" back when a template is chosen.
			return imgPath.endsWith(".png") ? imgPath.substring(0, imgPath.length() - 4) : imgPath;
		}
		// A photo, or no picture at all, falls back to the device type.
		return editInfo.getDeviceType();
	}

	private void showPicture() {
		imageLoader.DisplayImage(editInfo.getImgPath(), true, editInfo.getDeviceMac(), photoImg, editInfo);
	}

	private void choosePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			// When no app can pick an image, the start throws ActivityNotFoundException, which is
			// shown as a toast.
			startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			showToastMessage(R.string.device_new_photo_none, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves everything unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_TEMPLATE) {
			String type = data.getStringExtra(DeviceTemplateActivity.TYPE_NAME);
			if (!TextUtils.isEmpty(type)) {
				// Only editInfo changes; the template path reaches the server with the next save.
				editInfo.setImgPath(type + ".png");
				showPicture();
			}
		} else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
			sendPhoto(data.getData());
		}
	}

	/** keeps the picture in the device picture folder and sends it to the server */
	private void sendPhoto(Uri uri) {
		Bitmap bitmap = null;
		try {
			// A failure to open or decode the image, and a format decodeStream cannot read (which
			// gives null), both end in the same failure toast.
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			showToastMessage(R.string.device_new_photo_fail, Toast.LENGTH_SHORT);
			return;
		}
		// The longer side is scaled down to PHOTO_SIZE, never up: a 1280×960 photo gives 320/1280
		// = 0.25 and becomes 320×240, while a 200×150 one gives min(1, 1.6) = 1 and stays as it
		// is.
		float scale = Math.min(1f, (float) PHOTO_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		// The file is named after the device MAC without colons, so each device has one photo
		// file, overwritten by every new pick.
		String fileName = curDevice.getDeviceMac().replace(":", "") + ".jpg";
		try {
			OutputStream out = new FileOutputStream(new File(eaApp.getImgDir(), fileName));
			// Written as a JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			showToastMessage(R.string.device_new_photo_fail, Toast.LENGTH_SHORT);
			return;
		}
		// The path is set before the upload, so showPicture after 2340 or 2341 draws the new local
		// file either way.
		editInfo.setImgPath(fileName);
		Bundle loading = new Bundle();
		showProgressDialog(loading);
		UpdateDevicePhotoAsyncTask task = new UpdateDevicePhotoAsyncTask(this, m_handler, curDevice);
		// The scaled bitmap is sent as the string from bitmaptoString, together with the session
		// id, the file name and the MAC.
		task.execute(curUser.getSessionId(), fileName, ImageConversion.bitmaptoString(bitmap), curDevice.getDeviceMac());
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			showToastMessage(R.string.device_new_name_empty, Toast.LENGTH_SHORT);
			return;
		}
		// Name and remark are read only at save time, while the choosers write the other fields as
		// soon as they change.
		editInfo.setDeviceTitle(name);
		editInfo.setDeviceRemark(remarkEdit.getText().toString().trim());
		// The task gets the original device, the edits, and the application's sort and device
		// lists; its 5 answer without a list then calls saveComplete.
		UpdateDeviceInfoAsyncTask task = new UpdateDeviceInfoAsyncTask(this, m_handler, curDevice, editInfo,
				eaApp.getDeviceTreeSortInfoList(), eaApp.getDeviceList());
		task.execute(curUser.getSessionId());
	}

	private void saveComplete() {
		showToastMessage(R.string.device_new_saved, Toast.LENGTH_SHORT);
		setResult(RESULT_OK);
		doFinish();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through doFinish, like the top-left button, and returns false instead of
		// passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
