/*
 * Holds the name field and OK button used to name a key. init sets which key it is and its current
 * name, and OK hands the key position and the trimmed text to the listener.
 */
package com.pelsaro.component.attach;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelsaro.easmartpower.R;

/**
 * The part of the study window that names a button (after it was learned, or to rename it).
 */
public class AttachControllerInputViewHolder {

	public interface OnInputButtonClickedListener {
		public void onConfirm(int keyposition, String newValue);
	}

	private View contentView;
	private EditText mNameEdt;
	/**
	 * Set by init and passed back unchanged with onConfirm.
	 */
	private int mKeyPosition;
	private OnInputButtonClickedListener listener;

	public AttachControllerInputViewHolder(View root) {
		contentView = root.findViewById(R.id.ir_input_content);
		mNameEdt = (EditText) contentView.findViewById(R.id.ir_input_name);
		contentView.findViewById(R.id.ir_input_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns an all-space entry into an empty one, so such an entry is never
				// confirmed.
				String name = mNameEdt.getText().toString().trim();
				// a button keeps its name when none is typed
				if (listener != null && !TextUtils.isEmpty(name)) {
					listener.onConfirm(mKeyPosition, name);
				}
			}
		});
	}

	public View getContentView() {
		return contentView;
	}

	public void init(int keyposition, String value) {
		mKeyPosition = keyposition;
		// A null name shows an empty field.
		mNameEdt.setText(value == null ? "" : value);
	}

	public void setOnInputButtonClickedListener(OnInputButtonClickedListener l) {
		listener = l;
	}
}
