/*
 * Base of the remote's key pads. Each pad adds a three-column grid to a vertical column shared by
 * the page, makes a button for every key position whose key it claims through isOwnKey, and keeps
 * a map from position to view. mappingKeyAndValue creates the buttons, then setState shows each
 * mapped button's name and learned state for the current mode. Click, long click and the end of a
 * touch are all reported to one listener with the key's position. Views made elsewhere can join
 * the map through addView before mapping; their positions are then skipped when buttons are
 * created.
 */
package com.pelsaro.component.attach;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.pelsaro.commons.AttachManager;
import com.pelsaro.controller.attach.AttachImageController;
import com.pelsaro.easmartpower.R;
import com.pelsaro.listeners.OnControllerKeyClickedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A key pad of a remote page (TV centre, TV buttons, digits, custom centre): one button a key of
 * the setting that belongs to this pad, known by the key's position. The pad is added below the
 * page's other pads in the page's content; a button shows whether its key is learned, and outside
 * study (state 0) a key without a code is disabled.
 */
public abstract class AttachControllerKeysViewHolder {

	/**
	 * The grid this pad made; each pad instance has its own.
	 */
	protected ViewGroup contentView;
	/** key position -> button */
	protected Map<Integer, View> mButtons = new HashMap<Integer, View>();
	protected OnControllerKeyClickedListener keyClickedListener;
	/** 0 use, 1 study */
	protected int mState;

	/**
	 * @param root the page
	 * @param containerId the page's content, where the pads go (the page itself when absent)
	 */
	protected AttachControllerKeysViewHolder(View root, int containerId) {
		// The grid is appended to the shared column, so pads appear in the order they are
		// constructed.
		Context context = root.getContext();
		ViewGroup pads = padsOf(root, containerId);
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(3);
		contentView = grid;
		pads.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @return the column of pads of the page, made in the page's content (or the page itself) when it
	 *         is not there yet
	 */
	public static ViewGroup padsOf(View root, int containerId) {
		// The column is found by id, so every pad after the first reuses the column the first one
		// made.
		ViewGroup pads = (ViewGroup) root.findViewById(R.id.ir_pads);
		if (pads == null) {
			View container = root.findViewById(containerId);
			// If containerId is missing or is not a group, the column goes into root, which must
			// then be a ViewGroup.
			ViewGroup parent = (ViewGroup) (container instanceof ViewGroup ? container : root);
			LinearLayout layout = new LinearLayout(root.getContext());
			layout.setId(R.id.ir_pads);
			layout.setOrientation(LinearLayout.VERTICAL);
			parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			pads = layout;
		}
		return pads;
	}

	/** @return whether the key belongs to this pad */
	protected abstract boolean isOwnKey(String key);

	/** takes an existing view (like the page's power button) as the button of the key at this position */
	public void addView(View view, int position) {
		// A later view for the same position replaces the earlier one in the map.
		mButtons.put(position, view);
		bindListeners(view, position);
	}

	/** makes the buttons of the pad's keys (in position order) and shows their state */
	public void mappingKeyAndValue(Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap) {
		List<Integer> positions = new ArrayList<Integer>(key2ValuesMap.keySet());
		// Sorting makes the grid fill row by row in position order: positions 5, 2 and 9 give
		// buttons 2, 5 and 9 in one row.
		Collections.sort(positions);
		for (Integer position : positions) {
			AttachControllerKey2ValueVO key2Value = key2ValuesMap.get(position);
			// Skips positions that already hold a view, so a second call adds no duplicates; it
			// also skips null keys and keys of other pads.
			if (!mButtons.containsKey(position) && key2Value.getKey() != null && isOwnKey(key2Value.getKey())) {
				Button button = new Button(contentView.getContext());
				button.setMinWidth(contentView.getResources().getDimensionPixelSize(R.dimen.ir_key_width));
				contentView.addView(button);
				addView(button, position);
			}
		}
		// Reapplies the stored state so that new buttons look right at once.
		setState(key2ValuesMap, mState);
	}

	public void setKeyClickedListener(OnControllerKeyClickedListener listener) {
		keyClickedListener = listener;
	}

	public void setState(Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap, int state) {
		// Stored first because validSingleButtonState reads mState.
		mState = state;
		for (Integer position : mButtons.keySet()) {
			validSingleButtonState(key2ValuesMap, position);
		}
	}

	/** shows the name and the learned state of the key at this position, if it is on this pad */
	public void validSingleButtonState(Map<Integer, AttachControllerKey2ValueVO> key2ValuesMap, int position) {
		View button = mButtons.get(position);
		AttachControllerKey2ValueVO key2Value = key2ValuesMap.get(position);
		if (button == null || key2Value == null) {
			return;
		}
		AttachManager.validButtonState(key2Value, button, mState);
		// Buttons are TextViews, so they also get text; other views taken through addView get only
		// the common state.
		if (button instanceof TextView) {
			TextView textView = (TextView) button;
			textView.setText(getKeyText(key2Value));
			AttachImageController.validCustomButtonState(key2Value, textView, mState);
		}
	}

	/** the key's own name, else the name of a known key, else the key itself */
	protected String getKeyText(AttachControllerKey2ValueVO key2Value) {
		if (!TextUtils.isEmpty(key2Value.getName())) {
			return key2Value.getName();
		}
		String text = AttachImageController.loadTextByKeyInfo(contentView.getContext(), key2Value.getCode(),
				key2Value.getKey());
		// With no name and no known text, key "power" shows as "power".
		return text != null ? text : key2Value.getKey();
	}

	private void bindListeners(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyClickedListener != null) {
					keyClickedListener.onKeyClicked(v, position);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (keyClickedListener != null) {
					keyClickedListener.onKeyLongClicked(v, position);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && keyClickedListener != null) {
					keyClickedListener.onKeyCanceled(v, position);
				}
				// Returning false lets the click and long-click handling still run; the cancel
				// report comes at the end of every touch, whether a tap or a long press.
				return false;
			}
		});
	}
}
