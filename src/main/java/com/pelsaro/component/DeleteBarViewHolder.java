/*
 * Manages the bottom bar of a list's delete mode. Its cancel and delete buttons report to one
 * OnDeleteBtnClickedListener, and setDeleteText keeps the delete button's label and enabled state
 * matched to the number of selected rows.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.pelsaro.easmartpower.R;

/**
 * 删除栏 (layout delete_bar_cp, at the bottom of the screen): cancels the delete mode of a list or
 * deletes its selected rows; the delete button tells how many are selected.
 */
public class DeleteBarViewHolder extends BaseViewHolder {

	private Button deleteBtn;
	private OnDeleteBtnClickedListener listener;

	public DeleteBarViewHolder(Activity activity) {
		contentView = findOrAddOverContent(activity, R.id.delete_bar_content, R.layout.delete_bar_cp, Gravity.BOTTOM);
		deleteBtn = (Button) contentView.findViewById(R.id.delete_bar_deleteBtn);
		contentView.findViewById(R.id.delete_bar_cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setOnBtnClickedListener are ignored.
				if (listener != null) {
					listener.onCancelClicked();
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClicked();
				}
			}
		});
		// Starts at 0, so the delete button is disabled until the screen reports a selection.
		setDeleteText(0);
	}

	public void setOnBtnClickedListener(OnDeleteBtnClickedListener listener) {
		this.listener = listener;
	}

	/** @param size the number of selected rows */
	public void setDeleteText(int size) {
		// With size 3 the label becomes the delete string followed by "(3)".
		deleteBtn.setText(new StringBuilder(deleteBtn.getResources().getString(R.string.common_delete_deleteStr))
				.append("(").append(size).append(")").toString());
		// Disabled at 0, so onDeleteClicked is not reached while nothing is selected.
		deleteBtn.setEnabled(size > 0);
	}

	public interface OnDeleteBtnClickedListener {
		public void onCancelClicked();

		public void onDeleteClicked();
	}
}
