/*
 * Wraps one Button for a user-defined key, tagged with the key so it can be found by tag. It
 * reports clicks and long presses with its key value and key, and refresh redraws its text and
 * learned state from the key value it holds.
 */
package com.pelsaro.component.attach.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.pelsaro.controller.attach.AttachImageController;

/**
 * One of the user's own buttons on a custom remote. Its tag (and id) is the button's key.
 */
public class AttachCustomButtonViewHolder {

	public interface OnCustomButtonClickedListener {
		public void onButtonLongClicked(AttachControllerKey2ValueVO key2Value, String Id);

		public void onButtonClicked(AttachControllerKey2ValueVO key2Value, String id);
	}

	private Button mButton;
	private AttachControllerKey2ValueVO mKey2Value;

	public AttachCustomButtonViewHolder(Context context, AttachControllerKey2ValueVO key2Value,
			final OnCustomButtonClickedListener listener) {
		mKey2Value = key2Value;
		mButton = new Button(context);
		mButton.setTag(key2Value.getKey());
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The id is read from the held key value at each click.
					listener.onButtonClicked(mKey2Value, getId());
				}
			}
		});
		mButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onButtonLongClicked(mKey2Value, getId());
				}
				// Consuming the long press stops a click from following it.
				return true;
			}
		});
	}

	public String getId() {
		return mKey2Value.getKey();
	}

	public View getView() {
		return mButton;
	}

	/** shows the button's name, and whether it is learned, in this state (0 use, 1 study) */
	public void refresh(int state) {
		String name = mKey2Value.getName();
		// An empty name shows the key instead, for example "custom3".
		mButton.setText(TextUtils.isEmpty(name) ? mKey2Value.getKey() : name);
		// The learned look depends on both the key value and the state.
		AttachImageController.validCustomButtonState(mKey2Value, mButton, state);
	}
}
