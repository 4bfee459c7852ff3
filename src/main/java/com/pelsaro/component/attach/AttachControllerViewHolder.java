/*
 * Wires a remote-control button panel. The air, tv and stb rows and the more button share one
 * click listener. A click on the more button calls onMoreClicked; a click on any other view calls
 * onButtonClicked with that view's tag as a string. Either constructor skips setup when the root
 * is null.
 */
package com.pelsaro.component.attach;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

public class AttachControllerViewHolder {
	private View contentView;
	private ImageView airBtn;
	private ImageView tvBtn;
	private ImageView stbBtn;
	private ImageView addBtn;
	
	private View airContentView;
	private View tvContentView;
	private View stbContentView;
	
	private TextView airTextView;
	private TextView tvTextView;
	private TextView stbTextView;

	private OnControllerButtonClickListener listener;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			 Object tag = v.getTag();
			 // The id is checked first, so the more button never reaches the tag path.
			 if (v.getId() == R.id.attach_remote_moreBtn) {
					if(listener != null){
						listener.onMoreClicked();
					}
				} else if(tag != null){
					String type = tag.toString();
					if(listener != null){
						listener.onButtonClicked(type);
					}
				}
		}
	};

	public interface OnControllerButtonClickListener {
		void onButtonClicked(String mType);

		void onMoreClicked();
	}

	public AttachControllerViewHolder(Activity root) {
		contentView = root.findViewById(R.id.attach_remotecontent);
		if (contentView != null) {
			initView();
		}
	}
	public AttachControllerViewHolder(View root) {
		contentView = root;
		if (contentView != null) {
			initView();
		}
	}

	private void initView() {
		airContentView = contentView.findViewById(R.id.attach_remote_airContent);
		tvContentView = contentView.findViewById(R.id.attach_remote_tvContent);
		stbContentView = contentView.findViewById(R.id.attach_remote_stbContent);
		
		airBtn = (ImageView) contentView.findViewById(R.id.attach_remote_airBtn);
		tvBtn = (ImageView) contentView.findViewById(R.id.attach_remote_tvBtn);
		stbBtn = (ImageView) contentView.findViewById(R.id.attach_remote_stbBtn);
		addBtn = (ImageView) contentView.findViewById(R.id.attach_remote_moreBtn);
		
		airTextView = (TextView) contentView.findViewById(R.id.attach_remote_airTitle);
		tvTextView = (TextView) contentView.findViewById(R.id.attach_remote_tvTitle);
		stbTextView = (TextView) contentView.findViewById(R.id.attach_remote_stbTitle);
		
		
		airContentView.setOnClickListener(clickListener);
		tvContentView.setOnClickListener(clickListener);
		stbContentView.setOnClickListener(clickListener);
		addBtn.setOnClickListener(clickListener);
		
		// This tag string is what onButtonClicked receives when the tv row is clicked.
		tvContentView.setTag("010101");
	}
	
	/**
	 * Only the tv row changes visibility; it is shown for "01" and hidden for any other value,
	 * including null.
	 */
	public void showBtnByType(String type) {
		if("01".equals(type)) {
			tvContentView.setVisibility(View.VISIBLE);
		} else {
			tvContentView.setVisibility(View.GONE);
		}
	}
	
	public void setOnControllerButtonClickListener(OnControllerButtonClickListener l) {
		listener = l;
	}
	
}
