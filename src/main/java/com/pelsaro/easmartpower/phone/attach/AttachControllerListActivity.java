/*
 * Shows the user's remotes held by the application and routes a tap to the remote screen, the add
 * button to the edit screen, and a long press to a pop-up menu for shortcut, edit and delete. The
 * long-pressed remote is kept in mSettingVO, and every menu action uses it. Whenever a started
 * screen returns, whatever its result, syncControllers runs a refresh task over the application's
 * remote and sort lists. The handler's 391 message both redraws and syncs again, while 386 only
 * redraws.
 */
package com.pelsaro.easmartpower.phone.attach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.velneria.vo.attach.AttachControllerSettingVO;
import com.pelsaro.asynctask.attach.AddShortcutAsyncTask;
import com.pelsaro.asynctask.attach.DeleteControllerInfoAsyncTask;
import com.pelsaro.asynctask.attach.RefreshControllerInfoAsyncTask;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.component.attach.list.AttachControllerListPopMenuHolder;
import com.pelsaro.component.attach.list.AttachControllerListPopTVSTBMenuHolder;
import com.pelsaro.component.attach.list.AttachControllerListViewHolder;
import com.pelsaro.component.popwindow.EAControllerPopWindow;
import com.pelsaro.easmartpower.R;

/**
 * 遥控器列表: the remotes the current socket's IR box can send (the user's remotes). A tap opens
 * one; the add button opens the edit screen; a long press offers a home-screen shortcut, edit and
 * delete. Coming back from another screen syncs the remotes with the server and shows them again.
 */
public class AttachControllerListActivity extends BaseActivity {

	/**
	 * Draws eaApp.getControllers() directly, so refresh() shows whatever that shared list holds at
	 * that moment.
	 */
	private AttachControllerListViewHolder listHolder;
	private EAControllerPopWindow mPopWindow;
	/**
	 * Set only on a long press; the shortcut, edit and delete actions all act on it, so it stays
	 * null until the first long press.
	 */
	private AttachControllerSettingVO mSettingVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_controller_list);
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setTitleContent(R.string.ir_controller_list_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(topListener);
		listHolder = new AttachControllerListViewHolder(this, eaApp.getControllers());
		listHolder.setOnControllerListClickedListener(listListener);
		mPopWindow = new EAControllerPopWindow(this);
		mPopWindow.setOnListPopMenuClickedListener(popMenuListener);
		mPopWindow.setOnListTVSTBPopMenuClickedListener(tvstbListener);
	}

	@Override
	protected void initMessageHandler() {
		m_handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.what) {
				case 1:
					showProgressDialog(data);
					break;
				case 4:
					dismissProgressDialog(data.getString("msg"));
					break;
				case 321:
					showLogout(data.getString("msg"));
					break;
				// 386 closes the progress dialog without a toast and redraws; 391 shows the task's
				// message, redraws and starts another sync.
				case 386:
					disProgressDialogWithoutToast("");
					listHolder.refresh();
					break;
				case 391:
					dismissProgressDialog(data.getString("msg"));
					listHolder.refresh();
					syncControllers();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws each time the screen comes back, so changes other screens made to the shared
		// list show even before a sync finishes.
		listHolder.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code and result, including cancel, so returning from the edit or
		// remote screen always syncs.
		syncControllers();
	}

	/** sends the remotes' changes to the server (or loads the server's) and shows them again */
	private void syncControllers() {
		// The task gets the setting-image folder, the shared remote and sort lists and the user's
		// role code; the user name and session id are its arguments.
		RefreshControllerInfoAsyncTask task = new RefreshControllerInfoAsyncTask(this, m_handler,
				eaApp.getSettingImgDir(), eaApp.getControllers(), eaApp.getSortInfoList(), curUser.getRoleCode());
		task.execute(curUser.getUserName(), curUser.getSessionId());
	}

	private void dismissWindow() {
		mPopWindow.dismiss();
	}

	private void gotoEditScreen(int requestCode) {
		// The selected index is found with indexOf on the shared list, which compares with equals
		// and gives -1 for a remote not in the list.
		eaApp.setCurControllerSelectedIndex(eaApp.getControllers().indexOf(mSettingVO));
		// Request 2 edits the remote (or the TV of a TV/set-top pair), 8 the set-top box, and 1 is
		// used for adding; onActivityResult does not look at the code.
		doStartActivityForResult(this, AttachControllerEditActivity.class, requestCode);
	}

	private void showDeleteInfo() {
		new AlertDialog.Builder(this).setTitle(R.string.ir_delete_title)
				.setMessage(R.string.attach_control_list_configmessage)
				.setPositiveButton(R.string.ir_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started only after confirmation, with the long-pressed remote, both
						// shared lists and the user name.
						DeleteControllerInfoAsyncTask task = new DeleteControllerInfoAsyncTask(
								AttachControllerListActivity.this, m_handler, mSettingVO, eaApp.getControllers(),
								eaApp.getSortInfoList());
						task.execute(curUser.getUserName());
					}
				}).setNegativeButton(R.string.ir_cancel, null).show();
	}

	private AttachControllerListViewHolder.OnControllerListClickedListener listListener = new AttachControllerListViewHolder.OnControllerListClickedListener() {
		@Override
		public void onControllerClicked(AttachControllerSettingVO settingVO, int position) {
			// The selected index is set on the application rather than passed as an extra, so it
			// must be set before the remote screen starts.
			eaApp.setCurControllerSelectedIndex(position);
			doStartActivity(AttachControllerListActivity.this, AttachControllerCommonActivity.class);
		}

		@Override
		public void onControllerLongClicked(AttachControllerSettingVO settingVO, int position) {
			mSettingVO = settingVO;
			// showEditContent restores the main menu before showing, since onEdit may have
			// switched the window to the TV/set-top choice last time.
			mPopWindow.showEditContent();
			mPopWindow.showAtLocation(listHolder.getListView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		@Override
		public void onAdd() {
			// Unlike gotoEditScreen, no selected index is set before the edit screen opens with
			// request 1.
			doStartActivityForResult(AttachControllerListActivity.this, AttachControllerEditActivity.class, 1);
		}
	};

	private AttachControllerListPopMenuHolder.OnListPopMenuClickedListener popMenuListener = new AttachControllerListPopMenuHolder.OnListPopMenuClickedListener() {
		@Override
		public void onShortCut() {
			dismissWindow();
			// The shortcut is built from the current device, the long-pressed remote and the
			// template and setting-image folders, with the image folder as the argument.
			AddShortcutAsyncTask task = new AddShortcutAsyncTask(AttachControllerListActivity.this, m_handler,
					eaApp.getCurDeviceInfo(), mSettingVO, eaApp.getTemplateFolder(), eaApp.getSettingImgDir());
			task.execute(eaApp.getImgDir());
		}

		@Override
		public void onEdit() {
			// a TV combined with a set-top box asks which of the two
			if (mSettingVO.getCombSettingId() != null) {
				mPopWindow.showTVSTBContent();
			} else {
				// Without a combined remote the window closes first, then the edit screen opens
				// with request 2.
				dismissWindow();
				gotoEditScreen(2);
			}
		}

		@Override
		public void onDismiss() {
			dismissWindow();
		}

		@Override
		public void onDelete() {
			// The pop-up closes before the confirm dialog opens, so the two are never shown
			// together.
			dismissWindow();
			showDeleteInfo();
		}
	};

	private AttachControllerListPopTVSTBMenuHolder.OnListTVSTBPopMenuClickedListener tvstbListener = new AttachControllerListPopTVSTBMenuHolder.OnListTVSTBPopMenuClickedListener() {
		@Override
		public void onTVClicked() {
			dismissWindow();
			gotoEditScreen(2);
		}

		@Override
		public void onSTVClicked() {
			dismissWindow();
			// The set-top box of the pair is edited with request 8 and the TV with 2; both use the
			// long-pressed remote's index.
			gotoEditScreen(8);
		}
	};

	/**
	 * Only the left image button acts, closing the screen.
	 */
	private TopBarViewHolder.OnTopButtonClickedListener topListener = new TopBarViewHolder.OnTopButtonClickedListener() {
		@Override
		public void onLeftImgBtnClicked() {
			doFinish();
		}

		@Override
		public void onRightImgBtnClicked() {
		}

		@Override
		public void onLeftTextBtnClicked() {
		}

		@Override
		public void onRightTextBtnClicked() {
		}
	};
}
