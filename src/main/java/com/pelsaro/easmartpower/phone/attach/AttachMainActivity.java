/*
 * Shows the attachment screen of the current device: buttons for the user list, remote controller,
 * body infrared sensor and alarm, plus a shop banner. Unless the user is a visitor, onCreate
 * starts RefreshAttachListAsyncTask with m_handler. The task's messages drive the progress dialog,
 * and message 385 runs refreshAttachComplete, which enables buttons from curDevice's attachment
 * list and role code. A sensor button stores the matching attachment's list index in eaApp and
 * opens that sensor's screen for a result; onActivityResult clears the stored selection again.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachmentInfo;
import com.velneria.vo.enums.RoleEnum;
import com.pelsaro.asynctask.attach.RefreshAttachListAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.attach.AttachControllerImgViewHolder;
import com.pelsaro.component.attach.AttachControllerViewHolder;
import com.pelsaro.component.attach.list.AttachControllerListViewHolder;
import com.pelsaro.controller.attach.AttachGuideController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.phone.user.PowerUserListActivity;

import java.util.List;

public class AttachMainActivity extends BaseActivity implements
		View.OnClickListener, AttachGuideController.OnGuideActionListener {
	private View userListBtn;
	private View remoteControllerBtn;
	private View upImg;
	private View bodyInfraredBtn;
	private View alarmBtn;
	private View remoteContent;
	private RelativeLayout linear_shop;
	private ImageView shop_img;
	private AttachControllerImgViewHolder imgViewHolder;
	private AttachControllerListViewHolder controllerListHolder;
	private String tempFileName;
	private String imgFileName;
	private String templateFolder;
	private String imgFloder;
	/**
	 * Set while a refresh task is running, so that only one runs at a time; messages 4, 34 and 385
	 * clear it, but message 5 does not.
	 */
	private boolean isLoading = false;
	private boolean isShowing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_list);
		initView();
	}

	@Override
	protected void initMessageHandler() {
		// Messages 4 and 34 close the progress dialog and end loading. Message 5 only closes the
		// dialog, so a refresh stays blocked until a later clearing message.
		m_handler = new BaseActivity.MessageHandler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle data = msg.getData();
				String str = "";
				switch (what) {
				case 1:
					showProgressDialog(data);
					break;
				case 4:
					str = data.getString("msg");
					dismissProgressDialog(str);
					isLoading = false;
					break;
				case 5:
					str = data.getString("msg");
					dismissProgressDialog(str);
					break;
				case 385:
					refreshAttachComplete();
					isLoading = false;
					break;
				case 321: {
					str = data.getString("msg");
					showLogout(str);
					break;
				}
				case 34: {
					str = data.getString("msg");
					dismissProgressDialog(str);
					isLoading = false;
					break;
				}
				}
			}
		};
	}

	private void initView() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.attach_main_title);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		topBarHodler.setRightBtnVisibility(View.GONE);

		linear_shop = (RelativeLayout) findViewById(R.id.linear_shop);
		shop_img = (ImageView) findViewById(R.id.shop_img);
		linear_shop.setVisibility(View.VISIBLE);
		linear_shop.setOnClickListener(this);
		shop_img.setOnClickListener(this);

		userListBtn = findViewById(R.id.attach_top_userList);
		remoteControllerBtn = findViewById(R.id.attach_top_remoteController);
		upImg = findViewById(R.id.attach_upImg);
		bodyInfraredBtn = findViewById(R.id.attach_top_bodyInfrared);
		alarmBtn = findViewById(R.id.attach_top_alarm);
		remoteContent = findViewById(R.id.attach_remotecontent);
		userListBtn.setOnClickListener(this);
		remoteControllerBtn.setOnClickListener(this);
		bodyInfraredBtn.setOnClickListener(this);
		alarmBtn.setOnClickListener(this);

		// Visitors get no refresh, so their sensor buttons keep the state set by the layout.
		if (RoleEnum.visitor.getValue().equals(curUser.getUserName())) {
			userListBtn.setEnabled(false);
			topBarHodler.setRightBtnEnabled(false);
		} else {
			refreshAttachStart();
		}
	}

	private void refreshAttachStart() {
		// The flag is set before execute. Tapping refresh twice before the task reports back
		// therefore starts only one task.
		if (!isLoading) {
			isLoading = true;
			new RefreshAttachListAsyncTask(this, m_handler, curDevice).execute(curUser.getSessionId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onRightTextBtnClicked() {
		}

		@Override
		public void onRightImgBtnClicked() {
			refreshAttachStart();
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onLeftImgBtnClicked() {
			// Same exit as the back key in onKeyDown.
			doFinish();
			setAnim(8194);
		}
	};

	private AttachControllerViewHolder.OnControllerButtonClickListener controllerListener = new AttachControllerViewHolder.OnControllerButtonClickListener() {
		@Override
		public void onMoreClicked() {
			doStartActivity(AttachMainActivity.this,
					AttachControllerEditActivity.class);
		}

		@Override
		public void onButtonClicked(String type) {
			// Only this code is handled; any other type is ignored.
			if (type.equals("010101")) {
				doStartActivity(AttachMainActivity.this,
						AttachControllerTVActivity.class);
			}
		}
	};

	private void refreshAttachComplete() {
		List<AttachmentInfo> attachs = curDevice.getAttachmentList();
		String roleCode = curDevice.getRoleCode();
		// For role "03" both sensor buttons are disabled, and the remote controller button is left
		// as it was.
		if ("03".equals(roleCode)) {
			bodyInfraredBtn.setEnabled(false);
			alarmBtn.setEnabled(false);
		} else {
			// All three buttons start disabled and are enabled by matching types. For a list with
			// types "01010000" and "03010000", body infrared and remote controller are enabled and
			// alarm stays disabled.
			if (attachs.size() > 0) {
				bodyInfraredBtn.setEnabled(false);
				alarmBtn.setEnabled(false);
				remoteControllerBtn.setEnabled(false);
				// A button is enabled when any attachment in the list has its type.
				for (AttachmentInfo info : attachs) {
					if (info.getType().equals("01010000")) {
						bodyInfraredBtn.setEnabled(true);
					}
					if (info.getType().equals("02010000")) {

						alarmBtn.setEnabled(true);
					}
					if (info.getType().equals("03010000")) {
						remoteControllerBtn.setEnabled(true);
					}
				}

			} else {
				bodyInfraredBtn.setEnabled(false);
				alarmBtn.setEnabled(false);
				remoteControllerBtn.setEnabled(false);
			}
		}
		disProgressDialogWithoutToast("");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the same animation as the top-bar back button and returns
		// false without passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			setAnim(8194);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attach_top_userList:
			doStartActivity(this, PowerUserListActivity.class);
			break;
		// The remote controller button opens the guide screen with argument 0; the sensor buttons
		// open the sensor's screen, or that guide when the device has no such sensor.
		case R.id.attach_top_remoteController:
			showShoping();
			break;
		case R.id.attach_top_bodyInfrared:
			setCurAttachInfo("01010000");
			break;
		case R.id.attach_top_alarm:
			setCurAttachInfo("02010000");
			break;
		case R.id.linear_shop:// 更多商品
			// Tapping the banner hides it and opens the shop; tapping its image only hides it.
			linear_shop.setVisibility(View.GONE);
			goShoping();
			break;
		case R.id.shop_img:
			linear_shop.setVisibility(View.GONE);
			break;

		}
	}

	// 进入商城
	private void goShoping() {
		// The shop address is a string resource opened with ACTION_VIEW, so whatever app handles
		// that URI shows it.
		String url = getResources().getString(R.string.more_about_shop_url);
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	// 讯问是否进入商城
	private void showShoping() {
		// This opens the empty-attachment guide with argument 0; the shop opens only when onAction
		// receives "ok".
		doStartActivity(AttachMainActivity.this,
				AttachGuideEmptyMainActivity.class, 0);
	}

	private void setCurAttachInfo(String flag) {
		List<AttachmentInfo> attachs = curDevice.getAttachmentList();
		// The loop leaves index at the first matching position, or at the list size if nothing
		// matches. With types ["02010000", "01010000"], flag "01010000" gives 1, while "03010000"
		// gives 2, which equals the size and opens the guide.
		int index = 0;
		for (AttachmentInfo a : attachs) {
			if (a.getType().equals(flag)) {
				break;
			}
			index = index + 1;
		}
		if (index == attachs.size()) {
			showShoping();
			return;
		}
		// The index is stored in the application object before the sensor screen starts, so that
		// screen can read which attachment was chosen.
		eaApp.setCurAttachSelectedIndex(index);
		if ("01010000".equals(flag)) {
			doStartActivityForResult(this, BodyinfraredActivity.class, 2);
		} else if ("02010000".equals(flag)) {
			doStartActivityForResult(this, GasAlarmActivity.class, 2);
		} else if ("03010000".equals(flag)) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The selection is cleared for every request and result code, so a stale index never
		// outlives the sensor screen.
		clearSelectedAttachInfo();
	}

	private void clearSelectedAttachInfo() {
		eaApp.clearSelectedAttachInfo();
	}

	private void changeRemoteContent() {
		// isShowing starts false, so the first call shows the arrow and the remote content and the
		// next call hides both.
		isShowing = !isShowing;
		if (isShowing) {
			upImg.setVisibility(View.VISIBLE);
			remoteContent.setVisibility(View.VISIBLE);
		} else {
			upImg.setVisibility(View.GONE);
			remoteContent.setVisibility(View.GONE);
		}
	}

	public void showCreateShortCutMenu(final AttachControllerSettingVO settingVO) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = getResources().getStringArray(
				R.array.device_list_longclick);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the first item of the long-click menu acts; the other items just close the
				// dialog.
				if (which == 0) {
					startCreateShortCut(settingVO);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void startCreateShortCut(final AttachControllerSettingVO settingVO) {
	}

	@Override
	public void onAction(String actionName, String flag) {
		// The flag argument is ignored; any action other than "ok" does nothing.
		if ("ok".equals(actionName)) {
			goShoping();
		}
	}
}
