/*
 * Manages the shared top bar that each screen includes. It finds the bar's buttons, paints the
 * title and text in the current theme, and sends each button's tap to its own
 * OnTopButtonClickedListener method, chosen by view id. The clickable right views are containers.
 * Their inner image and text are set separately, through rightImg and rightText.
 */
package com.pelsaro.component;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.easmartpower.R;

/**
 * 顶部栏 (layout common_top_bar, included by the screens): left image and text buttons, title, right
 * text and image buttons; each button reports to its own OnTopButtonClickedListener method.
 */
public class TopBarViewHolder extends BaseViewHolder {

	private ImageButton leftImgBtn;
	private TextView leftTextBtn;
	private TextView title;
	private View rightImgBtn;
	private ImageView rightImg;
	private View rightTextBtn;
	private TextView rightText;

	private OnTopButtonClickedListener listener;

	/**
	 * The layout must include common_top_content. Unlike the bottom bar, this bar is never added.
	 */
	public TopBarViewHolder(Activity activity) {
		contentView = (android.view.ViewGroup) activity.findViewById(R.id.common_top_content);
		leftImgBtn = (ImageButton) contentView.findViewById(R.id.common_top_leftImgBtn);
		leftTextBtn = (TextView) contentView.findViewById(R.id.common_top_leftTextBtn);
		title = (TextView) contentView.findViewById(R.id.common_top_title);
		rightImgBtn = contentView.findViewById(R.id.common_top_rightImgBtn);
		rightImg = (ImageView) contentView.findViewById(R.id.top_rightImgBtn);
		rightTextBtn = contentView.findViewById(R.id.common_top_rightTextBtn);
		rightText = (TextView) contentView.findViewById(R.id.top_rightTextBtn);
		// clickListener is a field initialiser, so it has already run before the constructor body
		// and is non-null here.
		leftImgBtn.setOnClickListener(clickListener);
		leftTextBtn.setOnClickListener(clickListener);
		rightImgBtn.setOnClickListener(clickListener);
		rightTextBtn.setOnClickListener(clickListener);
		refreshTheme();
	}

	/**
	 * Paints only once, when the bar is made, so a later theme change shows only on bars created
	 * afterwards.
	 */
	private void refreshTheme() {
		contentView.setBackgroundColor(TempThemeFilter.getResIdByName("top_background"));
		int textColor = TempThemeFilter.getResIdByName("top_text");
		leftTextBtn.setTextColor(textColor);
		title.setTextColor(textColor);
		rightText.setTextColor(textColor);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps made before setOnTopButtonClickedListener are dropped.
			if (listener == null) {
				return;
			}
			// Dispatch goes by id, so the layout's views must keep these ids.
			int id = v.getId();
			if (id == R.id.common_top_leftImgBtn) {
				listener.onLeftImgBtnClicked();
			} else if (id == R.id.common_top_leftTextBtn) {
				listener.onLeftTextBtnClicked();
			} else if (id == R.id.common_top_rightImgBtn) {
				listener.onRightImgBtnClicked();
			} else if (id == R.id.common_top_rightTextBtn) {
				listener.onRightTextBtnClicked();
			}
		}
	};

	public void setOnTopButtonClickedListener(OnTopButtonClickedListener listener) {
		this.listener = listener;
	}

	/** the screen's own listener on both right buttons (it tells them apart by id) */
	public void setRightBtnOnClickListener(View.OnClickListener l) {
		// Replaces clickListener on the right buttons. After this, onRightImgBtnClicked and
		// onRightTextBtnClicked no longer fire, while the left buttons still report.
		rightImgBtn.setOnClickListener(l);
		rightTextBtn.setOnClickListener(l);
	}

	public void setTitleContent(int resId) {
		title.setText(resId);
	}

	public void setTitleContent(String text) {
		title.setText(text);
	}

	public void setLeftTextContent(int resId) {
		leftTextBtn.setText(resId);
	}

	public void setLeftTextContent(String text) {
		leftTextBtn.setText(text);
	}

	public void setRightTextContent(int resId) {
		rightText.setText(resId);
	}

	public void setRightTextContent(String text) {
		rightText.setText(text);
	}

	/**
	 * Returns the inner text, not the clickable container.
	 */
	public TextView getRightTextBtn() {
		return rightText;
	}

	/** both left buttons */
	public void setLeftBtnVisibility(int visibility) {
		leftImgBtn.setVisibility(visibility);
		leftTextBtn.setVisibility(visibility);
	}

	public void setLeftImgBtnVisibility(int visibility) {
		leftImgBtn.setVisibility(visibility);
	}

	/** both right buttons */
	public void setRightBtnVisibility(int visibility) {
		rightImgBtn.setVisibility(visibility);
		rightTextBtn.setVisibility(visibility);
	}

	public void setRightImgBtnVisibility(int visibility) {
		rightImgBtn.setVisibility(visibility);
	}

	public void setRightTextVisibility(int visibility) {
		rightTextBtn.setVisibility(visibility);
	}

	/**
	 * Disables the inner text as well, so it can show a disabled look.
	 */
	public void setRightBtnEnabled(boolean enabled) {
		rightImgBtn.setEnabled(enabled);
		rightTextBtn.setEnabled(enabled);
		rightText.setEnabled(enabled);
	}

	/** shows the drawable of this name (lower-cased) on the right image button, if there is one */
	public void changeRightBtnBackground(String drawableName) {
		// For a name with no drawable the id is 0, and the current image stays.
		int id = getDrawableId(drawableName);
		if (id != 0) {
			rightImg.setImageResource(id);
		}
	}

	/** shows the drawable of this name (lower-cased) on the left image button, if there is one */
	public void changeleftImgBtnBackground(String drawableName) {
		int id = getDrawableId(drawableName);
		if (id != 0) {
			leftImgBtn.setImageResource(id);
		}
	}

	private int getDrawableId(String name) {
		// The name is lower-cased before lookup, so "Top_Back" finds the drawable top_back.
		return contentView.getResources().getIdentifier(name.toLowerCase(), "drawable",
				contentView.getContext().getPackageName());
	}

	public interface OnTopButtonClickedListener {
		public void onLeftImgBtnClicked();

		public void onRightImgBtnClicked();

		public void onLeftTextBtnClicked();

		public void onRightTextBtnClicked();
	}
}
