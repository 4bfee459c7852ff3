/*
 * Manages a guide layer that covers the whole content frame, reused if present, and reports taps
 * to one listener. Taps on the picture call onImageClicked; taps elsewhere on the layer call
 * onContentClicked. recyleBitmap hides the layer and drops its picture.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.pelsaro.easmartpower.R;

/**
 * 引导层: a guide laid over the screen (layout core_top_content) until the user taps it; the screen
 * shows it with setVisibility(false) while its guide is not complete.
 */
public class TopContentViewHolder extends BaseViewHolder {

	private View imgView;
	private OnTopContentImgClickListener imgClickListener;

	public TopContentViewHolder(Activity activity) {
		// FILL gives the layer the full size of the content frame, so it covers the entire screen.
		contentView = findOrAddOverContent(activity, R.id.core_top_content, R.layout.core_top_content, Gravity.FILL);
		imgView = contentView.findViewById(R.id.core_top_content_img);
		// A tap on the picture is consumed by the picture's own listener, so only taps outside it
		// reach this one.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imgClickListener != null) {
					imgClickListener.onContentClicked();
				}
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imgClickListener != null) {
					imgClickListener.onImageClicked();
				}
			}
		});
	}

	public void setImgClickListener(OnTopContentImgClickListener listener) {
		this.imgClickListener = listener;
	}

	/** @param isComplete true hides the guide, false shows it */
	public void setVisibility(boolean isComplete) {
		// This boolean overload is separate from the inherited setVisibility(int).
		contentView.setVisibility(isComplete ? View.GONE : View.VISIBLE);
	}

	/** takes the guide off the screen */
	public void recyleBitmap() {
		contentView.setVisibility(View.GONE);
		// Dropping the background lets go of the guide picture. Showing the layer again afterwards
		// shows it without the picture.
		imgView.setBackgroundDrawable(null);
	}

	public interface OnTopContentImgClickListener {
		public void onImageClicked();

		public void onContentClicked();
	}
}
