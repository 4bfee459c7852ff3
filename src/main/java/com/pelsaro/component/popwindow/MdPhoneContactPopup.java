package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
public class MdPhoneContactPopup extends PopupWindow implements View.OnClickListener {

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

	private Context mContext;
	private IMdContactListener mListener;
	private ArrayList<GVItem> mItems = new ArrayList<GVItem>();
	private String mUserName;
	private LinearLayout mItemsView;
	private EditText mNameEdit;
	private EditText mNumberEdit;
	private boolean isAuto2Gesture;
	private boolean isFromItemClick;

	public MdPhoneContactPopup(Context context, IMdContactListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.mding_popup_contact, null);
		mItemsView = (LinearLayout) view.findViewById(R.id.mding_popup_contact_items);
		mNameEdit = (EditText) view.findViewById(R.id.mding_popup_contact_name);
		mNumberEdit = (EditText) view.findViewById(R.id.mding_popup_contact_number);
		view.findViewById(R.id.mding_popup_contact_add).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_contact_open).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_contact_history).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_contact_goon).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_save).setOnClickListener(this);
		view.findViewById(R.id.mding_popup_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * Shows the stored fast-call contacts of the user.
	 */
	public void setItems(String userName) {
		mUserName = userName;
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

	public boolean isAuto2Gesture() {
		return isAuto2Gesture;
	}

	public void setAuto2Gesture(boolean isAuto2Gesture) {
		this.isAuto2Gesture = isAuto2Gesture;
	}

	public void setFromItemClick(boolean isFromItemClick) {
		this.isFromItemClick = isFromItemClick;
	}

	private void refreshItems() {
		mItemsView.removeAllViews();
		for (final GVItem item : mItems) {
			TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.mding_popup_contact_item,
					mItemsView, false);
			row.setText(item.name == null || item.name.length() == 0 ? item.phoneNum : item.name + "  " + item.phoneNum);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeItem(item);
				}
			});
			mItemsView.addView(row);
		}
	}

	private void removeItem(GVItem item) {
		mItems.remove(item);
		if (mUserName != null) {
			MFastDialMsgInfoVO info = new MFastDialMsgInfoVO();
			info.setUserName(mUserName);
			info.setNumber(item.phoneNum);
			new MConfigDataController(mContext).deleteFastDialInfo(info);
		}
		refreshItems();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mding_popup_contact_add) {
			String number = mNumberEdit.getText().toString().trim();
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
			mListener.onContactGoon(isAuto2Gesture, isFromItemClick, new ArrayList<GVItem>(mItems));
		} else if (id == R.id.mding_popup_save) {
			mListener.onContactSave(isAuto2Gesture, isFromItemClick, new ArrayList<GVItem>(mItems));
		} else {
			dismiss();
		}
	}
}
