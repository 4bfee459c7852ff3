/*
 * Builds one button per floor, skipping DEFAULT, inside the given container. It keeps the current
 * floor and sort list that refreshImage hands in. On a click it checks the sort list: a floor with
 * at least one entry becomes current, the buttons are redrawn and onClicked fires; otherwise only
 * onShowInValidFloorInfo fires. Buttons are matched back to floors by their text, so a floor's
 * toString must round-trip through EAFloorEnum.fromValue.
 */
package com.pelsaro.component.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velneria.vo.device.DeviceTreeSortInfo;
import com.velneria.vo.enums.EAFloorEnum;
import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层菜单 (in the side menu): one button per floor and a small picture of the list. A floor with
 * devices (in the sort list) is chosen with onClicked, one without gets onShowInValidFloorInfo.
 */
public class DeviceFloorViewHolder extends BaseViewHolder {

	private static final long ANIM_TIME = 200;

	private ImageView tempImage;
	private List<Button> floorButtons = new ArrayList<Button>();
	private List<DeviceTreeSortInfo> mSortList = new ArrayList<DeviceTreeSortInfo>();
	/**
	 * DEFAULT means no floor is chosen; no button carries its text, so none is selected then.
	 */
	private EAFloorEnum mCurFloor = EAFloorEnum.DEFAULT;
	private OnFloorButtonClickedListener listener;

	public DeviceFloorViewHolder(View floorContent) {
		contentView = (ViewGroup) floorContent;
		LayoutInflater inflater = LayoutInflater.from(floorContent.getContext());
		View content = inflater.inflate(R.layout.device_floor_menu_cp, contentView, false);
		contentView.addView(content);
		tempImage = (ImageView) content.findViewById(R.id.device_floor_menu_img);
		ViewGroup buttons = (ViewGroup) content.findViewById(R.id.device_floor_menu_buttons);
		for (final EAFloorEnum floor : EAFloorEnum.values()) {
			if (floor == EAFloorEnum.DEFAULT) {
				continue;
			}
			Button button = (Button) inflater.inflate(R.layout.device_floor_menu_button_cp, buttons, false);
			button.setText(floor.toString());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFloorClicked(floor);
				}
			});
			buttons.addView(button);
			floorButtons.add(button);
		}
	}

	private void onFloorClicked(EAFloorEnum floor) {
		if (listener == null) {
			return;
		}
		// Example: if the sort list holds entries only for floors A and B, tapping C leaves the
		// current floor and the selection unchanged.
		if (hasDevices(floor)) {
			mCurFloor = floor;
			refreshSelected();
			listener.onClicked(floor);
		} else {
			listener.onShowInValidFloorInfo();
		}
	}

	private boolean hasDevices(EAFloorEnum floor) {
		// Linear scan; an empty sort list makes every floor report no devices.
		for (DeviceTreeSortInfo sortInfo : mSortList) {
			if (sortInfo.getFloorEnum() == floor) {
				return true;
			}
		}
		return false;
	}

	private void refreshSelected() {
		for (Button button : floorButtons) {
			// A button is selected when its text equals the current floor's text, and dimmed to
			// half alpha when its floor has no devices.
			button.setSelected(button.getText().toString().equals(mCurFloor.toString()));
			button.setAlpha(hasDevices(EAFloorEnum.fromValue(button.getText().toString())) ? 1f : 0.5f);
		}
	}

	public void refreshTheme(int color) {
		contentView.setBackgroundColor(color);
	}

	/** Shows the menu with the list's picture (when there is one) and marks the current floor. */
	public void refreshImage(Bitmap bitmap, EAFloorEnum curFloor, List<DeviceTreeSortInfo> sortList) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setAlpha(1f);
		if (bitmap != null) {
			tempImage.setImageBitmap(bitmap);
		}
		// A null floor or null list falls back to DEFAULT or an empty list, so the later scans
		// need no null checks.
		mCurFloor = curFloor == null ? EAFloorEnum.DEFAULT : curFloor;
		mSortList = sortList == null ? new ArrayList<DeviceTreeSortInfo>() : sortList;
		refreshSelected();
	}

	public void clearTempImage() {
		tempImage.setImageBitmap(null);
	}

	/** Fades the menu in (true) or out (false), telling the listener when it starts and ends. */
	public void addAnim(boolean isShown) {
		if (listener != null) {
			// The start callback gets the floor current when the fade begins; the end callback
			// reads mCurFloor again, so a click during the fade changes what it reports.
			listener.onAnimationStarted(mCurFloor);
		}
		// The start alpha is set first, so the fade always runs the full range; a fade-out leaves
		// the view at alpha 0 but still VISIBLE.
		contentView.setAlpha(isShown ? 0f : 1f);
		contentView.animate().alpha(isShown ? 1f : 0f).setDuration(ANIM_TIME).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A view's property animator is shared, so the listener is cleared here; otherwise
				// a later animate() call on this view would fire this end callback again.
				contentView.animate().setListener(null);
				if (listener != null) {
					listener.onAnimationEnd(mCurFloor);
				}
			}
		}).start();
	}

	public void setOnFloorButtonClickedListener(OnFloorButtonClickedListener listener) {
		this.listener = listener;
	}

	public interface OnFloorButtonClickedListener {
		public void onAnimationStarted(EAFloorEnum floorEnum);

		public void onAnimationEnd(EAFloorEnum floorEnum);

		public void onClicked(EAFloorEnum floorEnum);

		public void onShowInValidFloorInfo();
	}
}
