/*
 * Draws the rows of the users list and holds the state of the row being edited. modifyPosition,
 * curUserName and isGrantAdminEnable decide what each row shows, and every setter redraws. The
 * list behaviour and delete mode come from EADeleteCommonAdapter: isDelete() picks the click
 * listener and hides the row buttons. The row is carried in the view's tag. The remark and
 * hand-over buttons only report the row to OnModifyStateChangedListener; saving and handing over
 * happen in the caller, which ends the edit with clearState().
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoad;
import com.pelsaro.easmartpower.R;

import java.util.List;

/**
 * 设备用户列表: a row per user of the device (name or remark name, account and role). Its remark
 * button opens a remark input on the row and saves it (OnInputCompleted); the owner's rows of other
 * users hand the device over (OnConvertPowerClicked); a long press asks to delete the row's user.
 * In delete mode a click selects or unselects the row.
 */
public class PowerUserListAdapter extends EADeleteCommonAdapter {

	private List<RemarkUserVO> users;
	private ImageLoad imageLoad;
	private String curUserName;
	private boolean isGrantAdminEnable;
	/** the row whose remark is being typed, -1 for none */
	private int modifyPosition = -1;
	/**
	 * May stay null; the buttons then do nothing when clicked, except the first click that opens
	 * the remark input.
	 */
	private OnModifyStateChangedListener modifyStateChangedListener;
	private OnPowerItemLongClickListener longClickListener;

	public PowerUserListAdapter(Context context, BaseActivity.MessageHandler handler, List<RemarkUserVO> users,
			String sessionId) {
		super(context, handler);
		this.users = users;
		imageLoad = new ImageLoad(context, sessionId, handler);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The long-click listener is set once, at inflation, so it reads the row from the
			// view's tag when pressed instead of capturing position. The tag is refreshed on every
			// bind below.
			convertView = inflater.get().inflate(R.layout.power_user_item_cp, parent, false);
			convertView.setTag(convertTag(OFF_TAG, position + ""));
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (longClickListener != null) {
						longClickListener.onLongClick(getPosition(v.getTag().toString()));
					}
					return true;
				}
			});
		}
		convertViewTag(position, convertView);
		// The click listener is picked again on every bind, so switching delete mode and redrawing
		// changes what a click does.
		convertView.setOnClickListener(isDelete() ? delItemListener : itemOnClickListener);

		RemarkUserVO user = users.get(position);
		String remark = user.getRemarkName();
		// An empty remark counts as none, so the name falls back to getUserTitle().
		boolean hasRemark = remark != null && remark.length() > 0;
		((TextView) convertView.findViewById(R.id.power_user_item_name)).setText(hasRemark ? remark : user.getUserTitle());
		// Only role code "02" shows the admin label; any other code, null included, shows the user
		// label.
		String role = convertView.getResources().getString(
				"02".equals(user.getRoleCode()) ? R.string.users_role_admin : R.string.users_role_user);
		((TextView) convertView.findViewById(R.id.power_user_item_info)).setText(user.getUserName() + "  " + role);
		imageLoad.loadImage(user.getUserName(), (ImageView) convertView.findViewById(R.id.power_user_item_img),
				position + "");

		final EditText remarkEdit = (EditText) convertView.findViewById(R.id.power_user_item_remarkEdit);
		Button remarkBtn = (Button) convertView.findViewById(R.id.power_user_item_remarkBtn);
		// modifyPosition holds one index, so at most one row shows the input. For example, with
		// modifyPosition 3 only row 3 shows the input, filled with its remark, and its button
		// reads save; every other row hides the input and reads remark.
		boolean isModifying = modifyPosition == position;
		remarkEdit.setVisibility(isModifying ? View.VISIBLE : View.GONE);
		if (isModifying) {
			remarkEdit.setText(hasRemark ? remark : "");
		}
		remarkBtn.setText(isModifying ? R.string.users_remark_save : R.string.users_remark);
		remarkBtn.setVisibility(isDelete() ? View.GONE : View.VISIBLE);
		remarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on a row that is not being edited moves the input there and redraws, so
				// typing on the earlier row is dropped. A second click on the same row reports the
				// trimmed text; modifyPosition stays until clearState().
				if (modifyPosition != position) {
					modifyPosition = position;
					notifyDataSetChanged();
				} else if (modifyStateChangedListener != null) {
					modifyStateChangedListener.OnInputCompleted(position, remarkEdit.getText().toString().trim());
				}
			}
		});

		View moveBtn = convertView.findViewById(R.id.power_user_item_moveBtn);
		// With no current user set, every row counts as another user.
		boolean isOther = curUserName == null || !curUserName.equals(user.getUserName());
		// The hand-over button shows only when granting is on, the row is not the signed-in user,
		// and delete mode is off.
		moveBtn.setVisibility(isGrantAdminEnable && isOther && !isDelete() ? View.VISIBLE : View.GONE);
		moveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (modifyStateChangedListener != null) {
					modifyStateChangedListener.OnConvertPowerClicked(position);
				}
			}
		});
		return convertView;
	}

	/** ends the typing of a remark */
	public void clearState() {
		// Hides the input on every row.
		modifyPosition = -1;
		notifyDataSetChanged();
	}

	/** @param isEnable the signed-in user may hand the device over (its owner) */
	public void setGrantAdminEnable(boolean isEnable) {
		isGrantAdminEnable = isEnable;
		notifyDataSetChanged();
	}

	public void setCurUser(String userName) {
		curUserName = userName;
		notifyDataSetChanged();
	}

	public void setOnModifyStateChangedListener(OnModifyStateChangedListener listener) {
		modifyStateChangedListener = listener;
	}

	public void setOnPowerItemOnLongClickListener(OnPowerItemLongClickListener listener) {
		longClickListener = listener;
	}

	public interface OnModifyStateChangedListener {
		/** the remark typed on the row at curPosition */
		public void OnInputCompleted(int curPosition, String contentStr);

		public void OnConvertPowerClicked(int curPosition);
	}

	public interface OnPowerItemLongClickListener {
		/** @param position the row, as a string */
		public void onLongClick(String position);
	}
}
