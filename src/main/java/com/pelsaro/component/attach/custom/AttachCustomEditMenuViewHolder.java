/*
 * Connects the edit and delete buttons of the study window's edit menu to one listener; init
 * decides whether delete is offered.
 */
package com.pelsaro.component.attach.custom;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * The part of the study window that offers to rename or delete one of the user's own buttons.
 */
public class AttachCustomEditMenuViewHolder {

	public interface OnCustomEditMenuClickedListener {
		public void onEdit();

		public void onDelete();
	}

	private View contentView;
	private View mDeleteBtn;
	private OnCustomEditMenuClickedListener listener;

	public AttachCustomEditMenuViewHolder(View root) {
		// The menu block must be in root's layout, and both buttons are looked up inside it.
		contentView = root.findViewById(R.id.ir_edit_menu_content);
		mDeleteBtn = contentView.findViewById(R.id.ir_edit_menu_delete);
		contentView.findViewById(R.id.ir_edit_menu_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses made before a listener is set are ignored.
				if (listener != null) {
					listener.onEdit();
				}
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete();
				}
			}
		});
	}

	public View getContentView() {
		return contentView;
	}

	/** @param isDeletable whether the delete button is offered */
	public void init(boolean isDeletable) {
		// GONE also frees the button's space; until init is called, the layout's own visibility
		// applies.
		mDeleteBtn.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
	}

	public void setOnCustomEditMenuClickedListener(OnCustomEditMenuClickedListener l) {
		listener = l;
	}
}
