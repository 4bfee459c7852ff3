/*
 * Wires the four buttons of a menu found under a root view to one shared click listener. That
 * listener sends each button's id to the matching callback of a listener set later. Clicks made
 * before a listener is set are dropped.
 */
package com.pelsaro.component.attach.list;

import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * The menu of a long-pressed remote: home-screen shortcut, edit, delete, close.
 */
public class AttachControllerListPopMenuHolder {

	public interface OnListPopMenuClickedListener {
		public void onShortCut();

		public void onEdit();

		public void onDismiss();

		public void onDelete();
	}

	private View contentView;
	private OnListPopMenuClickedListener listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.ir_list_menu_shortcut) {
				listener.onShortCut();
			} else if (id == R.id.ir_list_menu_edit) {
				listener.onEdit();
			} else if (id == R.id.ir_list_menu_delete) {
				listener.onDelete();
			} else {
				// The cancel button, and any other id, ends here as a dismissal.
				listener.onDismiss();
			}
		}
	};

	public AttachControllerListPopMenuHolder(View root) {
		// Buttons are looked up inside this content view, so their ids must live under
		// ir_list_menu_content.
		contentView = root.findViewById(R.id.ir_list_menu_content);
		int[] ids = { R.id.ir_list_menu_shortcut, R.id.ir_list_menu_edit, R.id.ir_list_menu_delete,
				R.id.ir_list_menu_cancel };
		for (int id : ids) {
			contentView.findViewById(id).setOnClickListener(clickListener);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public void setOnListPopMenuClickedListener(OnListPopMenuClickedListener l) {
		listener = l;
	}
}
