/*
 * Manages the bar above the users list. It reuses the bar from the layout, or else inflates it
 * just above the list. The add button either hands the trimmed typed name to onSaved or, with flag
 * 2, calls onApply. The contacts button calls onSelected, and setPhoneNumber puts the picked
 * number back into the input.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

/**
 * 用户管理添加栏 (layout power_top_add_cp, above the users list): the owner types or picks from the
 * contacts the phone number or user name to grant (onSaved); with flag 2 (a common user) it is only
 * the button that applies for admin rights (onApply).
 */
public class PowerTopAddViewHolder extends BaseViewHolder {

	private EditText input;
	private View contactBtn;
	private Button addBtn;
	private int addBtnFlag;
	private OnAddButtonClickedListener listener;

	public PowerTopAddViewHolder(Activity activity) {
		// Reuses the bar when the screen's layout includes it.
		contentView = (ViewGroup) activity.findViewById(R.id.power_top_add_content);
		if (contentView == null) {
			View list = activity.findViewById(R.id.power_user_list);
			ViewGroup parent = (ViewGroup) list.getParent();
			contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.power_top_add_cp, parent, false);
			// Inserting at the list's index pushes the list down one place, so the bar sits
			// directly above it.
			parent.addView(contentView, parent.indexOfChild(list));
		}
		input = (EditText) contentView.findViewById(R.id.power_top_add_input);
		contactBtn = contentView.findViewById(R.id.power_top_add_contactBtn);
		addBtn = (Button) contentView.findViewById(R.id.power_top_add_addBtn);
		contactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelected();
				}
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				// Flag 2 applies without reading the input, which is hidden in that mode.
				if (addBtnFlag == 2) {
					listener.onApply();
				} else {
					// The name is trimmed, so empty or spaces-only input calls nothing.
					String name = input.getText().toString().trim();
					if (name.length() > 0) {
						// The input is cleared before onSaved, so the listener must use the name
						// argument; reading tv would give an empty string.
						input.setText("");
						listener.onSaved(name, input);
					}
				}
			}
		});
		// Starts in add mode with the input and the contacts button shown.
		setAddBtnFlag(0);
	}

	public void setOnButtonClickedListener(OnAddButtonClickedListener listener) {
		this.listener = listener;
	}

	/** the number picked from the contacts */
	public void setPhoneNumber(String number) {
		input.setText(number);
	}

	public void setAddBtnEnable(boolean isEnable) {
		addBtn.setEnabled(isEnable);
	}

	/** @param flag 2: the apply button of a common user, else the add bar */
	public void setAddBtnFlag(int flag) {
		addBtnFlag = flag;
		// Every flag other than 2, such as 0 or 1, shows the input and the contacts button.
		int visibility = flag == 2 ? View.GONE : View.VISIBLE;
		input.setVisibility(visibility);
		contactBtn.setVisibility(visibility);
		addBtn.setText(flag == 2 ? R.string.users_apply : R.string.users_add);
	}

	public interface OnAddButtonClickedListener {
		public void onCanceled();

		/** @param tv the input the name was typed in */
		public void onSaved(String name, TextView tv);

		public void onApply();

		/** the contacts button */
		public void onSelected();

		public void onAdded();
	}
}
