/*
 * Shows installed-app rows and turns their buttons into Messages for the screen's Handler. A row
 * counts as added while its mConfigInfoVO is set, and that choice sets the add button's text and
 * selection, the gesture display and the action sent. The screen makes the change and redraws.
 * AddPhoneAdapter reuses the rows with its own icon source through showIcon().
 */
package com.pelsaro.adapter.mding.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.vo.mding.add.LocalAppInfo;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.component.mding.gesture.MCommonGestureViewHolder;
import com.pelsaro.easmartpower.R;
import com.pelsaro.easmartpower.mding.add.ActivityAddLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the installed apps that can become quick functions: icon, title, the bound gesture, a
 * gesture button and an add/remove button. A row is added while its mConfigInfoVO is set. The
 * buttons tell the screen's handler (arg1 ADD2MAIN, DELETE_FROM_MAIN or ADDACTION with obj
 * whether the row was added; arg2 the row).
 */
public class AddLocalAdapter extends BaseAdapter {

	protected Context mContext;
	private Handler mHandler;
	/**
	 * Protected so that a subclass can add rows and keep the same bind code.
	 */
	protected List<LocalAppInfo> mDatas = new ArrayList<LocalAppInfo>();

	public AddLocalAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Appends without redrawing; addItems does the same for an ArrayList.
	 */
	public void addAllItems(List<LocalAppInfo> items) {
		mDatas.addAll(items);
	}

	public void addItems(ArrayList<LocalAppInfo> items) {
		mDatas.addAll(items);
	}

	public List<LocalAppInfo> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public LocalAppInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mding_add_app_item, parent, false);
		}
		final LocalAppInfo info = mDatas.get(position);
		// Fixed at bind time and captured by both listeners, so a click sends what the row showed
		// when it was drawn.
		final boolean hasAdded = info.mConfigInfoVO != null;
		ImageView icon = (ImageView) convertView.findViewById(R.id.mding_add_app_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.mding_add_app_item_title);
		Button gesture = (Button) convertView.findViewById(R.id.mding_add_app_item_gesture);
		Button add = (Button) convertView.findViewById(R.id.mding_add_app_item_add);
		title.setText(info.title);
		showIcon(icon, info);
		// A holder is made on every bind; a row not added shows gesture 0 and passes its null
		// mConfigInfoVO on.
		new MCommonGestureViewHolder(convertView).refreshUIByGesture(position,
				hasAdded ? info.mConfigInfoVO.getGesture() : 0, info.mConfigInfoVO);
		add.setText(hasAdded ? R.string.mding_add_remove : R.string.mding_add_add);
		add.setSelected(hasAdded);
		// The gesture button is selected only for an added row with a gesture above 0.
		gesture.setSelected(hasAdded && info.mConfigInfoVO.getGesture() > 0);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add button sends the removal message for an added row and the add message
				// otherwise, with a null obj.
				send(hasAdded ? ActivityAddLocal.DELETE_FROM_MAIN : ActivityAddLocal.ADD2MAIN, position, null);
			}
		});
		gesture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gesture message's obj, Boolean hasAdded, tells the screen whether the app is
				// already a quick function.
				send(ActivityAddLocal.ADDACTION, position, Boolean.valueOf(hasAdded));
			}
		});
		return convertView;
	}

	protected void showIcon(ImageView icon, LocalAppInfo info) {
		// A null or empty path skips the load; a failed load also falls back to the template
		// image.
		Bitmap bitmap = info.imagePath == null || info.imagePath.length() == 0 ? null
				: ImageLoadUtil.loadBitmapByPath(info.imagePath);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageResource(R.drawable.device_edit_template);
		}
	}

	/**
	 * arg1 carries the action, arg2 the row and obj the extra, which may be null.
	 */
	private void send(int action, int position, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = action;
		msg.arg2 = position;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
