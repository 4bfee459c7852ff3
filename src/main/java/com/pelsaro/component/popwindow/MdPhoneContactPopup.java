/*
 * Keeps the contacts of the fast-call window in mItems and rebuilds one text row per item into
 * mItemsView whenever the list changes. setItems loads the stored contacts for a user and
 * remembers that user, which later lets removeItem delete a tapped contact from the store as well.
 * New contacts come in through addPhoneNum, called by the add button or by the caller. The goon
 * and save actions pass a copy of the list, with the two base flags, to the listener.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.data.MConfigDataController;

import java.util.ArrayList;

/**
 * Window of the fast-call phone function: its contacts (the stored ones of the user, and those
 * added from the contacts, the call history or typed in). Tapping a contact removes it (from the
 * store too). Save and "go on" hand all contacts to the listener; save also ends the window.
 */
public class MdPhoneContactPopup extends MdPhoneBasePopup {

	public interface IMdContactListener {
		public void onContactSave(boolean auto2Gesture, boolean fromItemClick, ArrayList<GVItem> datas);

		public void onContactGoon(boolean auto2Gesture, boolean fromItemClick, ArrayList<GVItem> datas);

		public void onContactOpen();

		public void onContactHistory();
	}

	/** A contact of the window. */
	public static class GVItem {
		public String name;
		public String phoneNum;
	}

	private IMdContactListener mListener;
	/**
	 * The order of this list is the order of the rows; a replaced number moves to the end.
	 */
	private ArrayList<GVItem> mItems = new ArrayList<GVItem>();
	private String mUserName;
	private LinearLayout mItemsView;
	private EditText mNameEdit;
	private EditText mNumberEdit;

	public MdPhoneContactPopup(Context context, IMdContactListener listener) {
		super(context, R.layout.mding_popup_contact);
		mListener = listener;
		mItemsView = (LinearLayout) mView.findViewById(R.id.mding_popup_contact_items);
		mNameEdit = (EditText) mView.findViewById(R.id.mding_popup_contact_name);
		mNumberEdit = (EditText) mView.findViewById(R.id.mding_popup_contact_number);
		mView.findViewById(R.id.mding_popup_contact_add).setOnClickListener(this);
		mView.findViewById(R.id.mding_popup_contact_open).setOnClickListener(this);
		mView.findViewById(R.id.mding_popup_contact_history).setOnClickListener(this);
		mView.findViewById(R.id.mding_popup_contact_goon).setOnClickListener(this);
	}

	/**
	 * Shows the stored fast-call contacts of the user.
	 */
	public void setItems(String userName) {
		mUserName = userName;
		// Cleared first, so calling setItems again replaces the shown list rather than adding to
		// it.
		mItems.clear();
		for (MFastDialMsgInfoVO info : new MConfigDataController(mContext).queryFastDialInfo(userName, 0)) {
			GVItem item = new GVItem();
			item.name = info.getName();
			item.phoneNum = info.getNumber();
			mItems.add(item);
		}
		refreshItems();
	}

	/**
	 * Adds a contact to the window (a number already there is replaced).
	 */
	public void addPhoneNum(String name, String phoneNum) {
		// Only the first item with the same number is removed before the new one is appended; for
		// example, with rows Ann 111 and Bob 222, adding Cal 111 gives Bob 222 then Cal 111.
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).phoneNum.equals(phoneNum)) {
				mItems.remove(i);
				break;
			}
		}
		GVItem item = new GVItem();
		item.name = name;
		item.phoneNum = phoneNum;
		mItems.add(item);
		refreshItems();
	}

	public boolean isEmpty() {
		return mItems.isEmpty();
	}

	private void refreshItems() {
		mItemsView.removeAllViews();
		for (final GVItem item : mItems) {
			TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.mding_popup_contact_item,
					mItemsView, false);
			// A null or empty name shows the number alone; otherwise the row reads name, two
			// spaces, number, so Ann with 123 shows Ann  123.
			row.setText(item.name == null || item.name.length() == 0 ? item.phoneNum : item.name + "  " + item.phoneNum);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The captured item is the exact object removed, and GVItem does not override
					// equals, so removal goes by identity even if two items share a number.
					removeItem(item);
				}
			});
			mItemsView.addView(row);
		}
	}

	private void removeItem(GVItem item) {
		mItems.remove(item);
		// Before setItems has given a user name, a tapped contact leaves only the window and the
		// store is not touched.
		if (mUserName != null) {
			MFastDialMsgInfoVO info = new MFastDialMsgInfoVO();
			info.setUserName(mUserName);
			info.setNumber(item.phoneNum);
			// The delete is keyed by user name and number alone, so it is sent even for a contact
			// that was only added in this window.
			new MConfigDataController(mContext).deleteFastDialInfo(info);
		}
		refreshItems();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mding_popup_contact_add) {
			String number = mNumberEdit.getText().toString().trim();
			// A blank or all-space number is ignored and the typed text stays; the name may be
			// empty.
			if (number.length() > 0) {
				addPhoneNum(mNameEdit.getText().toString().trim(), number);
				mNameEdit.setText("");
				mNumberEdit.setText("");
			}
		} else if (id == R.id.mding_popup_contact_open) {
			mListener.onContactOpen();
		} else if (id == R.id.mding_popup_contact_history) {
			mListener.onContactHistory();
		} else if (id == R.id.mding_popup_contact_goon) {
			// A copy is passed so the listener can keep or change the list without altering the
			// window's rows; the GVItem objects themselves are shared.
			mListener.onContactGoon(isAuto2Gesture, isFromItemClick, new ArrayList<GVItem>(mItems));
		} else {
			// Save and cancel fall through to the base class.
			super.onClick(v);
		}
	}

	@Override
	protected void onSave() {
		mListener.onContactSave(isAuto2Gesture, isFromItemClick, new ArrayList<GVItem>(mItems));
	}
}
