/*
 * Puts the remote's picture and its take and pick buttons on the edit screen, and sends both
 * button presses to one listener. It reuses a block already in the layout, or else inflates one at
 * the top of the form.
 */
package com.pelsaro.component.attach;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.easmartpower.R;

/**
 * The picture of a remote on its edit screen, with buttons to take a photo or pick one. It goes at
 * the top of the screen's edit form.
 */
public class AttachControllerImgViewHolder {

	public interface OnImgButtonClickedListener {
		public void onTake();

		public void onPick();
	}

	private View contentView;
	private ImageView mImage;
	private OnImgButtonClickedListener listener;

	public AttachControllerImgViewHolder(Activity root) {
		contentView = root.findViewById(R.id.ir_img_content);
		// The block is made only when the layout lacks it; it goes into the edit form, or into the
		// activity's content frame when there is no form.
		if (contentView == null) {
			ViewGroup form = (ViewGroup) root.findViewById(R.id.attach_edit_editContent);
			if (form == null) {
				form = (ViewGroup) root.findViewById(android.R.id.content);
			}
			contentView = LayoutInflater.from(root).inflate(R.layout.ir_controller_img, form, false);
			// Index 0 puts it above everything already in the form.
			form.addView(contentView, 0);
		}
		mImage = (ImageView) contentView.findViewById(R.id.ir_img_image);
		contentView.findViewById(R.id.ir_img_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Presses made before a listener is set are ignored.
				if (listener != null) {
					listener.onTake();
				}
			}
		});
		contentView.findViewById(R.id.ir_img_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPick();
				}
			}
		});
	}

	public View getEditImageContentView() {
		return contentView;
	}

	/** shows the picture of this file, if it can be read */
	public void setImageContent(String filePath) {
		Bitmap bitmap = ImageLoadUtil.loadBitmapByPath(filePath);
		// A path that yields no bitmap leaves the current picture as it is.
		if (bitmap != null) {
			mImage.setImageBitmap(bitmap);
		}
	}

	public void setOnImgButtonClickedListener(OnImgButtonClickedListener l) {
		listener = l;
	}
}
