/*
 * Base for list adapters whose rows can be picked one or many at a time, keeping picked positions
 * as strings in selectedIndexList. Each row's tag is a two-letter state ("ON" picked, "OF" not)
 * followed by its position, e.g. "ON4". The click listeners parse that tag, recolor the row,
 * update the list and post it to the handler. Subclasses call convertViewTag when a recycled row
 * is shown at a new position.
 */
package com.pelsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.EventManager;
import com.pelsaro.easmartpower.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EADeleteCommonAdapter extends BaseAdapter {
	/**
	 * Both state prefixes are exactly two characters, which getTag, getPosition and convertTag
	 * rely on.
	 */
	private final String ON_TAG = "ON";
	protected final String OFF_TAG = "OF";
	/**
	 * setItemBackground acts only on these two codes and ignores any other value.
	 */
	private final int SELECTED_TAG = 1;
	protected final int UNSELECTED_TAG = 2;
	private boolean mIsDelete;
	private Map<String, Object> info;
	private BaseActivity.MessageHandler mHandler;
	protected DeleteItemClickListener delItemListener;
	List<String> selectedIndexList;
	protected WeakReference<LayoutInflater> inflater;

	public EADeleteCommonAdapter(Context context, BaseActivity.MessageHandler handler) {
		if (selectedIndexList == null)
			selectedIndexList = new ArrayList<String>();
		if (info == null)
			info = new HashMap<String, Object>();
		mHandler = handler;
		inflater = new WeakReference<LayoutInflater>(LayoutInflater.from(context));
		delItemListener = new DeleteItemClickListener();
	}

	/**
	 * Keeps the first two characters of tag and appends position as parsed, e.g. ("OF", "07")
	 * gives "OF7". A non-numeric position throws NumberFormatException.
	 */
	protected String convertTag(String tag, String position) {
		int index = Integer.parseInt(position);
		return tag.substring(0, 2) + index;
	}

	protected String getTag(String tag) {
		return tag.substring(0, 2);
	}

	protected String getPosition(String tag) {
		return tag.substring(2);
	}

	protected void convertViewTag(int location, View convertView) {
		String tempTag = convertView.getTag().toString();
		String prePosition = getPosition(tempTag);
		if (!prePosition.equals(location)) {
			// Positions are held as strings, so location is turned into one before the lookup.
			if (selectedIndexList.contains(location + "")) {
				setItemBackground(convertView, null, SELECTED_TAG);
				tempTag = ON_TAG;
			} else {
				setItemBackground(convertView, null, UNSELECTED_TAG);
				tempTag = OFF_TAG;
			}
		}
		// The view must already carry a tag of at least two characters; it is rewritten as prefix
		// plus location, e.g. "ON" and 5 give "ON5".
		convertView.setTag(convertTag(tempTag, location + ""));
	}

	class ViewHolder {
		public String tagStr;
		public Object otherPart;
	}

	class DeleteItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String tag = view.getTag().toString();
			String position = getPosition(tag);
			String tempTag = getTag(tag);
			if (ON_TAG.equals(tempTag)) {
				setItemBackground(view, null, UNSELECTED_TAG);
				changeSelectedList(view, position, UNSELECTED_TAG);
			} else {
				setItemBackground(view, null, SELECTED_TAG);
				changeSelectedList(view, position, SELECTED_TAG);
			}
		}
	}

	/**
	 * Clicking a row here replaces the whole selection with that one position and posts code 82.
	 */
	View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			String position = getPosition(tag);
			selectedIndexList.clear();
			selectedIndexList.add(position);
			sendMessageOut(82);
		}
	};

	/**
	 * The list changes before message 81 goes out. remove gets a String, so it drops the matching
	 * position value, not an index.
	 */
	private void changeSelectedList(View view, String position, int tag) {
		switch (tag) {
		case SELECTED_TAG:
			selectedIndexList.add(position);
			view.setTag(convertTag(ON_TAG, position));
			break;
		case UNSELECTED_TAG:
			selectedIndexList.remove(position);
			view.setTag(convertTag(OFF_TAG, position));
			break;
		}

		sendMessageOut(81);
	}

	protected void setItemBackground(View view, View deleteBtn, int tag) {
		switch (tag) {
		case SELECTED_TAG:
			view.setBackgroundResource(R.color.bg_color_blue);
			if (deleteBtn != null)
				deleteBtn.setSelected(true);
			break;
		case UNSELECTED_TAG:
			view.setBackgroundResource(com.eading.library.R.color.white);
			if (deleteBtn != null)
				deleteBtn.setSelected(false);
			break;
		}
	}

	/**
	 * info is reused and cleared on every call; its "msg" entry is the adapter's own
	 * selectedIndexList object.
	 */
	void sendMessageOut(int what) {
		info.clear();
		info.put("msg", selectedIndexList);
		EventManager.sendMsgToHandle(mHandler, what, info);
	}

	public void clear() {
		selectedIndexList.clear();
	}

	public boolean isDelete() {
		return mIsDelete;
	}

	/**
	 * Leaving delete mode empties the selection, so re-entering starts with nothing picked.
	 */
	public void setDelete(boolean isDelete) {
		mIsDelete = isDelete;
		if (!isDelete)
			clear();
	}

}
