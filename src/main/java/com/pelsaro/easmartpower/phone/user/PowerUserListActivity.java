/*
 * Shows and manages the users who can access the current device: a header with the top user, an
 * add bar, a delete bar and a pull-to-refresh list. refreshUI starts RefreshPowerUListAsyncTask,
 * which fills the shared users list and reports back through m_handler. Handler messages then
 * drive loadData, displayUserInfo and validPower, which rebuild the header, the role and the
 * adapter. Adding, deleting, editing remarks and handing over admin each start a task or dialog
 * that reads the same users, selectedIndexList, localUser and tempName state, and most report back
 * through that handler. initView must run after setContentView, because every holder it builds
 * looks up views from the layout.
 */
package com.pelsaro.easmartpower.phone.user;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.vo.device.DeviceInfoVO;
import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.enums.RoleEnum;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.adapter.PowerUserListAdapter;
import com.pelsaro.asynctask.device.DeleteDeviceAsyncTask;
import com.pelsaro.asynctask.user.DeleteUsersAsyncTask;
import com.pelsaro.asynctask.user.GrantUserAsyncTask;
import com.pelsaro.asynctask.user.PowerMoveAsyncTask;
import com.pelsaro.asynctask.user.RefreshPowerUListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ActivityContainer;
import com.pelsaro.commons.EventManager;
import com.pelsaro.commons.ImageLoad;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.commons.StringSplitterUtil;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.DeleteBarViewHolder;
import com.pelsaro.component.EmptyViewHolder;
import com.pelsaro.component.PowerTopAddViewHolder;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.user.UserInfoController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.attach.AttachMainActivity;
import com.pelsaro.easmartpower.phone.device.DeviceOperateActivity;
import com.pelsaro.easmartpower.phone.operate.UserLogActivity;
import com.pelsaro.utils.MyListView;
import com.pelsaro.view.BadgeView;
import com.pelsaro.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 用户管理列表activity
 */
public class PowerUserListActivity extends BaseActivity implements
		View.OnClickListener, TopBarViewHolder.OnTopButtonClickedListener {

	private TopBarViewHolder topBar;
	private PowerTopAddViewHolder topAddHolder;
	private MyListView userList;
	/**
	 * One list instance, created only on the first initView pass and handed to the refresh, grant,
	 * delete and power-move tasks and to the adapter, so all of them read and change the same
	 * entries; the string positions in selectedIndexList index into it.
	 */
	private List<RemarkUserVO> users;

	private RoundAngleImageView headImg;
	private ImageLoad imageLoad;
	/**
	 * Set from the "ret" entry of handler messages 290 and 291; while it is null the add bar stays
	 * hidden and the header text is empty.
	 */
	private RemarkUserVO localUser;
	private TextView userInfoTV;

	/**
	 * Request code for the contact picker, matched in onActivityResult; FLAG_ADD and FLAG_DELETE
	 * pick the mode in changeTopBarState.
	 */
	private static final int REQUEST_CONTACK = 100;
	private static final int FLAG_ADD = 0;
	private static final int FLAG_DELETE = 1;

	private DeleteBarViewHolder deleteBarHolder;
	private PowerUserListAdapter deleteAdapter;

	/**
	 * Positions into users, held as strings, replaced by handler messages 81 and 82 or by a long
	 * press; it stays null until one of those runs.
	 */
	private List<String> selectedIndexList;

	private EmptyViewHolder emptyHolder;

	private String phoneEms;
	/**
	 * Captured at the end of initView and used by doAddNewUser as the device to grant access to.
	 */
	private String deviceMac;

	private BadgeView badgeView;

	PowerTopAddViewHolder.OnAddButtonClickedListener onAddBtnClickListener = new PowerTopAddViewHolder.OnAddButtonClickedListener() {
		@Override
		public void onCanceled() {
		}

		@Override
		public void onSaved(String name, TextView tv) {
			// The keyboard is hidden before the grant starts, so it does not cover the progress
			// dialog.
			PowerUserListActivity.this.hideSoftInputWindow(tv);
			doAddNewUser(name);
		}

		@Override
		public void onApply() {
			applyAdmin(eaApp.getCurDeviceInfo().getDeviceMac());
		}

		@Override
		public void onSelected() {
			doStartSelectPerson();
		}

		@Override
		public void onAdded() {

		}

	};

	/**
	 * Cancel returns to normal mode; delete always asks for confirmation before startDelete runs
	 * on the current selection.
	 */
	DeleteBarViewHolder.OnDeleteBtnClickedListener onDelBtnClickListener = new DeleteBarViewHolder.OnDeleteBtnClickedListener() {

		@Override
		public void onCancelClicked() {
			changeTopBarState(FLAG_ADD);
		}

		@Override
		public void onDeleteClicked() {
			AlertDialog dialog = new AlertDialog.Builder(PowerUserListActivity.this).setPositiveButton(getResources().getString(R.string.device_config_lock_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					startDelete();
				}
			}).setNegativeButton(getResources().getString(R.string.power_delete_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}).setMessage(getResources().getString(R.string.power_delete_tip)).setTitle(getResources().getString(R.string.common_delete_deleteStr)).create();

			dialog.show();

		}
	};

	/**
	 * Written by startDelete from the first selected entry and read by completeDelete to decide
	 * whether the screen closes after a delete.
	 */
	String tempName = "";

	String tempIndex = "";

	PowerUserListAdapter.OnModifyStateChangedListener modifyStateChangedListener = new PowerUserListAdapter.OnModifyStateChangedListener() {

		@Override
		public void OnInputCompleted(final int curPosition, String contentStr) {
			doSaveRemarkName(curPosition, contentStr);
		}

		@Override
		public void OnConvertPowerClicked(final int curPosition) {
			// The title is read before the dialog opens so the confirmation text can name the
			// user, e.g. the power_conver_power1 text followed by the title and "?".
			final String userName = users.get(curPosition).getUserTitle();
			AlertDialog dialog = new AlertDialog.Builder(PowerUserListActivity.this).setPositiveButton(getResources().getString(R.string.device_config_lock_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					doSetAdmin(curPosition);
				}
			}).setNegativeButton(getResources().getString(R.string.power_delete_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).setMessage(new StringBuilder(getResources().getString(R.string.power_conver_power1)).append(userName).append("?").toString()).setTitle(getResources().getString(R.string.power_conver_power_ok)).create();
			dialog.show();
		}

	};

	MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshUI();
		}
	};

	/**
	 * A long press replaces any selection with the single pressed position and offers a delete
	 * only when the device role code is "01" or the pressed row is the current user; otherwise the
	 * selection still changes but nothing is shown.
	 */
	PowerUserListAdapter.OnPowerItemLongClickListener itemLongClickListener = new PowerUserListAdapter.OnPowerItemLongClickListener() {

		@Override
		public void onLongClick(String position) {

			if (selectedIndexList == null) {
				selectedIndexList = new ArrayList<String>();
			}

			selectedIndexList.clear();
			selectedIndexList.add(position);

			String roleCode = curDevice.getRoleCode();
			int tempIndex = Integer.parseInt(position);
			String selectedUserName = users.get(tempIndex).getUserName();

			// For example, pressing position "2" where users.get(2) is the current user opens the
			// dialog, and confirming leads startDelete to startDeleteDevice.
			if ("01".equals(roleCode) || selectedUserName.equals(curUser.getUserName())) {
				AlertDialog dialog = new AlertDialog.Builder(PowerUserListActivity.this).setPositiveButton(getResources().getString(R.string.device_config_lock_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startDelete();
					}
				}).setNegativeButton(getResources().getString(R.string.power_delete_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setMessage(getResources().getString(R.string.power_delete_tip)).setTitle(getResources().getString(R.string.common_delete_deleteStr)).create();

				dialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initView finds every view and holder by id.
		setContentView(R.layout.power_user_list);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_top_leftImgBtn:
			doFinish();
			break;
		case R.id.common_top_rightImgBtn:
			// The right image button switches the top area into delete mode.
			changeTopBarState(FLAG_DELETE);
			break;
		default:
			break;
		}
	}

	/**
	 * @Method: onActivityResult
	 * @Description: 返回联系人列表
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONTACK && resultCode == RESULT_OK) {
			if (data != null) {
				Uri result = data.getData();
				// The picked contact URI is queried and moved to its first row, which is the row
				// getContactPhone reads.
				Cursor c = managedQuery(result, null, null, null, null);
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				// With no mobile number found, a toast is shown and the add bar is left unchanged.
				if (StringSplitterUtil.isNullOrEmpty(phoneNum)) {
					Toast.makeText(PowerUserListActivity.this, getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
				} else {
					topAddHolder.setPhoneNumber(phoneNum);
				}
			}
		}
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message carries a Bundle; its "msg" string is the text passed to the
				// dismiss calls.
				int what = msg.what;
				Bundle data = msg.getData();
				String info = data.getString("msg");
				switch (what) {
				// Codes 1 and 305 show the progress dialog built from the bundle; doAddNewUser
				// sends code 1 itself before its grant task.
				case 1:
				case 305:
					showProgressDialog(data);
					break;
				case 4:
				case 34:
					dismissProgressDialog(info);
					break;
				// Code 5 dismisses the dialog, then either closes the screen or leaves delete
				// mode, and then rebuilds the list from users.
				case 5:
					dismissProgressDialog(info);
					completeDelete();
					loadData();
					break;
				case 81:
					// Codes 81 and 82 carry a serialized replacement for the selection; 81 also
					// updates the delete bar count.
					selectedIndexList = (List<String>) data.getSerializable("msg");
					changeDeleteBtnState();
					break;
				case 82:
					selectedIndexList = (List<String>) data.getSerializable("msg");
					doEdit();
					break;
				case 289:
					showProgressDialog(data);
					break;
				// Code 290 stores the returned user as localUser and rebinds without a toast; 291
				// does the same after a dismissal that shows info, and only logs a failed cast.
				case 290:
					disProgressDialogWithoutToast("");
					localUser = (RemarkUserVO) data.getSerializable("ret");
					loadData();
					break;
				case 291:
					dismissProgressDialog(info);
					try {
						localUser = (RemarkUserVO) data.getSerializable("ret");
						loadData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Code 306 finishes a delete without reloading the list.
				case 306:
					dismissProgressDialog(info);
					completeDelete();
					break;
				case 307:
					dismissProgressDialog(info);
					break;
				case 308:
					dismissProgressDialog(info);
					// Code 308 reruns initView, which rebuilds the holders and starts a new
					// refresh while keeping the same list and users.
					initView();
					break;
				case 321:
					// Code 321 hands the message text to showLogout.
					info = data.getString("msg");
					showLogout(info);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * @Method: initView
	 * @Description: init view
	 */
	private void initView() {

		// The badge is anchored to the top bar's right text button, which opens the user log.
		badgeView = new BadgeView(this, findViewById(R.id.top_rightTextBtn));

		// Every theme other than White gets red badge text on a white background.
		if (TempThemeFilter.curTheme != EAThemeEnum.White) {
			badgeView.setTextColor(Color.RED);
			badgeView.setBadgeBackgroundColor(Color.WHITE);
		}

		int count = curDevice.getLogCount();

		imageLoad = new ImageLoad(this, eaApp.getSessionId(), m_handler);
		headImg = (RoundAngleImageView) findViewById(R.id.power_user_headImg);

		topBar = new TopBarViewHolder(this);
		topBar.setOnTopButtonClickedListener(this);
		topBar.setTitleContent(R.string.power_user_title);
		topBar.setRightImgBtnVisibility(View.GONE);
		topBar.setRightTextContent(getResources().getString(R.string.power_logcount_eng));

		// The badge shows the log count only when validRole passes and the count is positive, e.g.
		// a count of 3 is shown as "3"; otherwise it is hidden.
		if (validRole()) {
			topBar.setRightBtnEnabled(true);
			if (count > 0) {
				badgeView.setNumText(new StringBuilder().append(count).toString());
				badgeView.show();
			} else {
				badgeView.hide();
			}
		} else {
			topBar.setRightBtnEnabled(false);
			badgeView.hide();
		}

		topAddHolder = new PowerTopAddViewHolder(this);
		topAddHolder.setOnButtonClickedListener(onAddBtnClickListener);
		deleteBarHolder = new DeleteBarViewHolder(this);
		deleteBarHolder.setOnBtnClickedListener(onDelBtnClickListener);
		deleteBarHolder.setVisibility(View.GONE);

		emptyHolder = new EmptyViewHolder(this);

		// The list view, its refresh listener and the users list are set up only once, so a later
		// initView call keeps the data and the references the tasks and adapter hold.
		if (userList == null) {
			userList = (MyListView) findViewById(R.id.power_user_list);
			userList.setonRefreshListener(refreshListener);
			users = new ArrayList<RemarkUserVO>();
		}

		// On the first pass localUser is still null, so validPower hides the add bar until the
		// refresh result arrives.
		validPower();
		refreshUI();

		phoneEms = eaApp.getPhoneInfo().getImseCode();
		deviceMac = eaApp.getCurDeviceInfo().getDeviceMac();
	}

	/**
	 * @Method: validRole
	 * @Description: 验证当前用户的权限
	 * @return
	 */
	private boolean validRole() {

		// Only the visitor account name or role code "03" makes this false; any other value, a
		// null role code included, counts as valid.
		boolean isValid = true;

		String userName = curUser.getUserName();

		String roleCode = curDevice.getRoleCode();

		if (RoleEnum.visitor.toString().equals(userName)) {
			isValid = false;
		} else if ("03".equals(roleCode)) {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Shows the add bar only once localUser is known; the button is enabled if either right
	 * "050100" or "050200" passes.
	 */
	private void validPower() {
		if (localUser != null) {
			boolean isValid = validCurDeviceRight(false, new String[] { "050100" });
			isValid = isValid || validCurDeviceRight(false, new String[] { "050200" });
			topAddHolder.setAddBtnEnable(isValid);

			String roleCode = curDevice.getRoleCode();
			// Role "03" overrides that check: it sets add-button flag 2, forces the button on and
			// shows the bar; role "02" hides the bar, and any other role shows it with the
			// computed enable state.
			if ("03".equals(roleCode)) {
				topAddHolder.setAddBtnFlag(2);
				topAddHolder.setAddBtnEnable(true);
				topAddHolder.setVisibility(View.VISIBLE);
			} else if ("02".equals(roleCode)) {
				topAddHolder.setVisibility(View.GONE);
			} else {
				topAddHolder.setVisibility(View.VISIBLE);
			}
		} else {
			topAddHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * @Method: displayUserInfo
	 * @Description: 显示管理员信息并更新当前设备角色
	 */
	private void displayUserInfo() {
		// The header text is the localUser title followed by the power_adduser_superAdmin text,
		// and it becomes empty when localUser is null.
		String description = ResourcesUtil.getString(this, R.string.power_adduser_superAdmin);
		String curUserName = curUser.getUserName();
		if (localUser != null) {
			if (localUser.getUserName() != null) {
				description = new StringBuilder().append(localUser.getUserTitle()).append(description).toString();
				headImg.setTag(0);
				imageLoad.loadImage(localUser.getUserName(), headImg, "0");
			}
			// The device role is synced here: the current user takes localUser's role if it is
			// localUser, otherwise the role of the first entry in users if that entry is the
			// current user, and otherwise "03"; an empty users list leaves the role unchanged.
			if (curUserName.equals(localUser.getUserName())) {
				curDevice.setRoleCode(localUser.getRoleCode());
			} else if (users.size() > 0) {
				boolean isContains = users.get(0).getUserName().equals(curUserName);
				if (isContains) {
					curDevice.setRoleCode(users.get(0).getRoleCode());
				} else {
					curDevice.setRoleCode("03");
				}
			}
		} else {
			description = "";
		}

		userInfoTV = (TextView) findViewById(R.id.power_user_headInfo);
		userInfoTV.setText(description);
		// validPower runs last because the role set above changes which add bar is shown.
		validPower();
	}

	/**
	 * Also runs on pull-to-refresh; the task fills users and reports through m_handler, taking the
	 * device MAC, the session id and the current user name in that order.
	 */
	private void refreshUI() {
		RefreshPowerUListAsyncTask task = new RefreshPowerUListAsyncTask(PowerUserListActivity.this, m_handler, users);
		task.execute(eaApp.getCurDeviceInfo().getDeviceMac(), eaApp.getCurUser().getSessionId(), curUser.getUserName());
	}

	/**
	 * @Method: loadData
	 * @Description: 获取用户成功加载数据
	 */
	private void loadData() {
		displayUserInfo();
		// The first load creates the adapter and attaches its listeners; later loads keep it and
		// only notify it, since it already holds the shared users list.
		if (deleteAdapter == null) {
			deleteAdapter = new PowerUserListAdapter(PowerUserListActivity.this, m_handler, users, eaApp.getSessionId());
			deleteAdapter.setOnModifyStateChangedListener(modifyStateChangedListener);
			userList.setAdapter(deleteAdapter);
			deleteAdapter.setOnPowerItemOnLongClickListener(itemLongClickListener);
		} else {
			userList.requestLayout();
			deleteAdapter.notifyDataSetChanged();
		}

		// Ends the pull-to-refresh state whether the list was bound or only notified.
		userList.onRefreshComplete();
		// Turning a user into admin is offered in the list only when right "050000" passes, and is
		// checked again on every load.
		boolean isValid = validCurDeviceRight(false, new String[] { "050000" });
		deleteAdapter.setGrantAdminEnable(isValid);
		deleteAdapter.setCurUser(curUser.getUserName());
	}

	/**
	 * @Method: changeTopBarState
	 * @Description: 改变顶部topbar区域切换编辑和正常状态
	 * @param flag
	 */
	private void changeTopBarState(int flag) {
		switch (flag) {
		// default is normal
		case FLAG_ADD:
			try {
				topAddHolder.setVisibility(View.VISIBLE);
				deleteBarHolder.setVisibility(View.GONE);
				deleteAdapter.setDelete(false);
				deleteAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FLAG_DELETE:
			try {
				topAddHolder.setVisibility(View.GONE);
				deleteBarHolder.setVisibility(View.VISIBLE);
				deleteAdapter.setDelete(true);
				deleteAdapter.notifyDataSetChanged();
				deleteAdapter.clearState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void doDelete() {
		Log.i("myTag", selectedIndexList.toString());
		if (selectedIndexList.size() != users.size()) {
			users.toArray();

			List<Object> deletelist = new ArrayList<Object>();
			for (String index : selectedIndexList) {
				int tempIndex = Integer.parseInt(index);
				deletelist.add(users.get(tempIndex));
			}

			users.removeAll(deletelist);
		} else {
			users.clear();
		}

		deleteAdapter.setDelete(false);
		deleteAdapter.notifyDataSetChanged();
		deleteAdapter.clear();
	}

	private void doEdit() {

	}

	/**
	 * @Title: doSaveRemarkName
	 * @Description: 新建备注名
	 * @param curIndex
	 * @param name
	 */
	private void doSaveRemarkName(int curIndex, String name) {
		// The remark is saved only on the device through UserInfoController, with no server task,
		// and the adapter's edit state is cleared.
		RemarkUserVO tempVO = users.get(curIndex);
		tempVO.setRemarkName(name);

		UserInfoController controller = new UserInfoController(PowerUserListActivity.this);
		controller.insertOrUpdateRemarkUserInfo(tempVO);

		deleteAdapter.clearState();
		showToastMessage(R.string.m_userlist_modify_remark_success, Toast.LENGTH_SHORT);
	}

	/**
	 * @Method: doSetAdmin
	 * @Description: 转移管理员操作
	 * @param curIndex
	 */
	private void doSetAdmin(int curIndex) {
		// The task gets the device info and the shared users list, and is called with the session
		// id, the target user name and the device MAC.
		RemarkUserVO tempVO = users.get(curIndex);
		PowerMoveAsyncTask task = new PowerMoveAsyncTask(PowerUserListActivity.this, m_handler, eaApp.getCurDeviceInfo(), users);
		task.execute(eaApp.getCurUser().getSessionId(), tempVO.getUserName(), curDevice.getDeviceMac());
	}

	/**
	 * @Method: doAddNewUser
	 * @Description: 添加用户操作 执行授权访问设备操作
	 * @param userName
	 */
	private void doAddNewUser(String userName) {

		String curUserPhone = curUser.getPhoneNumber();
		String curUserEmail = curUser.getUserName();

		// Entering the current user's own name or phone number only shows a toast; e.g. if the
		// phone is "123" and "123" is typed, no grant runs.
		if (!userName.equals(curUserEmail) && !userName.equals(curUserPhone)) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			EventManager.sendMsgToHandle(m_handler, 1, info);

			GrantUserAsyncTask task = new GrantUserAsyncTask(PowerUserListActivity.this, m_handler, users);
			// New users are granted with role code "02".
			task.execute(deviceMac, userName, eaApp.getCurUser().getSessionId(), "02");
		} else {
			showToastMessage(getResources().getString(R.string.power_user_exit), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * @Method: doStartSelectPerson
	 * @Description: 开始选择联系人
	 */
	private void doStartSelectPerson() {
		// Opens the system contact picker; if no app can handle it, or any other exception occurs,
		// a failure toast is shown.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_CONTACK);
		} catch (ActivityNotFoundException e) {
			showToastMessage(getResources().getString(R.string.power_phone_fail), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			showToastMessage(getResources().getString(R.string.power_phone_fail), Toast.LENGTH_SHORT);
		}
	}

	private void doEndSelectPerson(String contactId) {
		String number = getPhoneNumber(contactId);
		topAddHolder.setPhoneNumber(number);
	}

	private String getPhoneNumber(String contactId) {
		String number = "";
		Cursor cursor = null;
		try {

			Uri uri = Contacts.People.CONTENT_URI;
			cursor = this.getContentResolver().query(uri, null, "_id=?", new String[] { contactId }, null);

			if (cursor.moveToFirst()) {
				number = cursor.getString(cursor.getColumnIndex(Contacts.People.NUMBER));
			} else {
				Toast.makeText(PowerUserListActivity.this, getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			number = "";
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return number;
	}

	/**
	 * Returns "" unless the picked contact has a phone number. It then walks every phone row for
	 * that contact id and keeps only mobile-type numbers, so the last mobile row wins, e.g. two
	 * mobile numbers give the second. Any exception shows a toast and returns what was found so
	 * far.
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneResult = "";
		try {
			int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
			int hasPhoneNumber = cursor.getInt(phoneColumn);
			if (hasPhoneNumber > 0) {
				// 获得联系人的ID号
				int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
				String contactId = cursor.getString(idColumn);
				// 获得联系人电话的cursor
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				try {
					if (phones.moveToFirst()) {
						for (; !phones.isAfterLast(); phones.moveToNext()) {
							int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
							int phone_type = phones.getInt(typeindex);
							String phoneNumber = phones.getString(index);
							switch (phone_type) {
							case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
								phoneResult = phoneNumber;
								break;
							}
						}
					}
				} finally {
					phones.close();
				}
			}
		} catch (Exception e) {
			Toast.makeText(PowerUserListActivity.this, getResources().getString(R.string.power_no_phone), Toast.LENGTH_SHORT).show();
		}

		return phoneResult;
	}

	private void changeDeleteBtnState() {
		int size = selectedIndexList.size();
		deleteBarHolder.setDeleteText(size);
	}

	/**
	 * @Method: startDelete
	 * @Description: 开始删除逻辑
	 */
	private void startDelete() {

		if (selectedIndexList.size() > 0) {
			tempIndex = selectedIndexList.get(0);
			tempName = users.get(Integer.parseInt(tempIndex)).getUserName();
			if (curUser.getUserName().equals(tempName)) {
				startDeleteDevice();
			} else {
				startDeleteUser();
			}
		}
	}

	private void startDeleteUser() {
		List<RemarkUserVO> deletelist = new ArrayList<RemarkUserVO>();
		for (String index : selectedIndexList) {
			int tempIndex = Integer.parseInt(index);
			deletelist.add(users.get(tempIndex));
		}
		// The task gets the shared users list together with the selected positions, and is run
		// with the device MAC and the session id.
		DeleteUsersAsyncTask task = new DeleteUsersAsyncTask(PowerUserListActivity.this, m_handler, users, selectedIndexList);
		task.execute(eaApp.getCurDeviceInfo().getDeviceMac(), eaApp.getCurUser().getSessionId());
	}

	private void startDeleteDevice() {
		// The current device is wrapped in a one-element list; the app's device list and tree sort
		// list are passed so the task can update them.
		List<DeviceInfoVO> list = new ArrayList<DeviceInfoVO>();
		list.add(curDevice);
		DeleteDeviceAsyncTask deleteTask = new DeleteDeviceAsyncTask(this, m_handler, eaApp.getDeviceList(), eaApp.getDeviceTreeSortInfoList(), list);
		deleteTask.execute(curUser.getSessionId());
	}

	private void completeDelete() {

		// When the deleted entry was the current user, the attach and device-operate screens are
		// removed from the container and this screen finishes, since the device is no longer
		// reachable; otherwise delete mode ends and pull-to-refresh is turned back on.
		if (selectedIndexList != null && selectedIndexList.size() > 0 && curUser.getUserName().equals(tempName)) {
			ActivityContainer.getInstance().remove(AttachMainActivity.class);
			ActivityContainer.getInstance().remove(DeviceOperateActivity.class);
			doFinish();
		} else {
			deleteAdapter.setDelete(false);
			deleteAdapter.notifyDataSetChanged();
			deleteAdapter.clear();
			changeTopBarState(FLAG_ADD);
			userList.setRefreshable(true);
		}
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		// Uses the same animation value as the back key in onKeyDown.
		setAnim(8193);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isExe = true;

		// Back finishes the screen with that animation and returns false; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			setAnim(8193);
			isExe = false;
		} else {
			isExe = super.onKeyDown(keyCode, event);
		}

		return isExe;
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
	}

	@Override
	public void onRightTextBtnClicked() {
		// Only users that pass validRole can open the log; the badge is hidden and the stored log
		// count is reset to 0, so the next initView does not show the badge again.
		if (validRole()) {
			doStartActivity(this, UserLogActivity.class);
			badgeView.hide();

			eaApp.getCurDeviceInfo().setLogCount(0);
		}
	}
}
