/*
 * Keeps the user's own buttons of a custom remote in a three-column grid in the page's pad column,
 * with the add button always last. Buttons are held by key in insertion order. initButtons and
 * addButton insert each one just before the add button and draw it in the last state given to
 * refreshUI, and the refresh methods redraw all of the buttons or one of them.
 */
package com.pelsaro.component.attach.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.pelsaro.component.attach.AttachControllerKeysViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own buttons of a custom remote (keys "custom.."), in a grid ending with the add
 * button (not shown on a quick-function page).
 */
public class AttachCustomAddViewHolder {

	public interface OnCustomAddButtonClickedListener {
		public void onAdd();
	}

	private GridLayout contentView;
	private Button mAddBtn;
	/** id (key) -> button */
	private Map<String, AttachCustomButtonViewHolder> mButtons = new LinkedHashMap<String, AttachCustomButtonViewHolder>();
	private OnCustomAddButtonClickedListener listener;
	/**
	 * The last state passed to refreshUI, also used for buttons added later.
	 */
	private int mState;

	public AttachCustomAddViewHolder(ViewGroup root, boolean isMding) {
		contentView = new GridLayout(root.getContext());
		contentView.setColumnCount(3);
		AttachControllerKeysViewHolder.padsOf(root, R.id.attach_controller_custom_fragmentContent).addView(contentView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mAddBtn = new Button(root.getContext());
		mAddBtn.setText(R.string.ir_custom_add);
		mAddBtn.setTag("custom_add");
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdd();
				}
			}
		});
		// A hidden button stays in the grid, so the add button still marks where new buttons go.
		if (isMding) {
			mAddBtn.setVisibility(View.GONE);
		}
		contentView.addView(mAddBtn);
	}

	public void setOnCustomAddButtonClickedListener(OnCustomAddButtonClickedListener l) {
		listener = l;
	}

	/** @return the number of own buttons */
	public int initButtons(List<AttachControllerKey2ValueVO> key2Values,
			AttachCustomButtonViewHolder.OnCustomButtonClickedListener clickedListener) {
		for (AttachControllerKey2ValueVO key2Value : key2Values) {
			// Any key that contains "custom", wherever it appears, counts.
			if (key2Value.getKey() != null && key2Value.getKey().contains("custom")) {
				addButton(key2Value, clickedListener);
			}
		}
		// Counts all held buttons, including any added by earlier calls.
		return mButtons.size();
	}

	/** adds a button before the add button */
	public void addButton(AttachControllerKey2ValueVO key2Value,
			AttachCustomButtonViewHolder.OnCustomButtonClickedListener clickedListener) {
		AttachCustomButtonViewHolder holder = new AttachCustomButtonViewHolder(contentView.getContext(), key2Value,
				clickedListener);
		mButtons.put(holder.getId(), holder);
		// Inserting at the add button's index pushes it one place right: grid [A, add] gives index
		// 1, then [A, B, add].
		contentView.addView(holder.getView(), contentView.indexOfChild(mAddBtn));
		holder.refresh(mState);
	}

	public void removeButton(String id) {
		// An unknown id is ignored.
		AttachCustomButtonViewHolder holder = mButtons.remove(id);
		if (holder != null) {
			contentView.removeView(holder.getView());
		}
	}

	public View getButtonByTag(String id) {
		// Searches the whole grid, where own buttons carry their key as tag and the add button
		// carries "custom_add".
		return contentView.findViewWithTag(id);
	}

	public void refreshUI(int state) {
		mState = state;
		for (AttachCustomButtonViewHolder holder : mButtons.values()) {
			holder.refresh(state);
		}
	}

	/** shows the learned state of one button */
	public void refreshSingleUI(int state, String id) {
		// Same as reloadSingleUI.
		reloadSingleUI(state, id);
	}

	/** shows the name and the learned state of one button */
	public void reloadSingleUI(int state, String id) {
		AttachCustomButtonViewHolder holder = mButtons.get(id);
		if (holder != null) {
			holder.refresh(state);
		}
	}
}
