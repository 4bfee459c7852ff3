/*
 * Builds a selectable list of device-type templates in the device config screen. The constructor
 * places the list container near the save button, then inflates one row per type from
 * ResourcesUtil.loadDeviceType. Each row shows the type's picture from the folder, or the default
 * picture. setTypeName and getSelectedType keep one selected type, or none.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.commons.ResourcesUtil;
import com.pelsaro.easmartpower.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备模板图片选择: one row per device type with its template picture ({type}.png in the template
 * folder, else the default picture); a tap selects it. The list goes into the empty frame above the
 * screen's save button (device_config_saveBtn), or just above that button.
 */
public class TemplateImgViewHolder extends BaseViewHolder {

	/**
	 * Kept index-aligned with typeList: row i shows typeList.get(i). setTypeName relies on this.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private List<String> typeList;
	private String selectedType;

	public TemplateImgViewHolder(Activity activity, String templateFolder) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View saveBtn = activity.findViewById(R.id.device_config_saveBtn);
		ViewGroup parent = (ViewGroup) saveBtn.getParent();
		int index = parent.indexOfChild(saveBtn);
		// When the button is the first child there is no view before it, so the list is always
		// inserted.
		View before = index > 0 ? parent.getChildAt(index - 1) : null;
		View list = inflater.inflate(R.layout.device_template_list_cp, parent, false);
		// An empty FrameLayout just before the button serves as a placeholder. A FrameLayout that
		// already has children is left alone.
		if (before instanceof FrameLayout && ((FrameLayout) before).getChildCount() == 0) {
			((FrameLayout) before).addView(list);
		} else {
			// Height 0 with weight 1 lets the list take the height left above the button in a
			// LinearLayout parent.
			parent.addView(list, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// Rows go into the inner items container, not the inflated root.
		contentView = (ViewGroup) list.findViewById(R.id.device_template_list_items);
		typeList = ResourcesUtil.loadDeviceType(activity);
		for (final String type : typeList) {
			View item = inflater.inflate(R.layout.device_template_item_cp, contentView, false);
			ImageView img = (ImageView) item.findViewById(R.id.device_template_item_img);
			// For type "socket", the file read is socket.png inside templateFolder. A null bitmap
			// falls back to the default picture.
			Bitmap bitmap = ImageLoadUtil.loadBitmapByPath(new File(templateFolder, type + ".png").getAbsolutePath());
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				img.setImageResource(R.drawable.device_edit_template);
			}
			((TextView) item.findViewById(R.id.device_template_item_name)).setText(type);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTypeName(type);
				}
			});
			contentView.addView(item);
			itemViews.add(item);
		}
	}

	/** Selects the template of this type (none when it is not one). */
	public void setTypeName(String typeName) {
		// A type that is not in the list, or null, clears the selection, so every row ends up
		// unselected.
		selectedType = typeList.contains(typeName) ? typeName : null;
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).setSelected(typeList.get(i).equals(selectedType));
		}
	}

	public String getSelectedType() {
		return selectedType;
	}
}
