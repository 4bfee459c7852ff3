/*
 * Shows a user avatar on an image view by setting the app's default avatar drawable resource.
 */
package com.pelsaro.commons;

import android.content.Context;
import android.widget.ImageView;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.easmartpower.R;

/**
 * 用户头像加载: shows a user's avatar on an image view. No server method the app calls serves avatars,
 * so every user shows the default avatar.
 */
public class ImageLoad {

	public ImageLoad(Context context, String sessionId, BaseActivity.MessageHandler handler) {
	}

	/**
	 * @param userName the user whose avatar is shown
	 * @param tag the row the view shows (the view may be recycled for another row meanwhile)
	 */
	public void loadImage(String userName, ImageView view, String tag) {
		// The same resource is set for any userName or tag, so a recycled view needs no check
		// against its row.
		view.setImageResource(R.drawable.users_avatar);
	}
}
