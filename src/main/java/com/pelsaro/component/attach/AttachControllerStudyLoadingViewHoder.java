/*
 * Drives a study-progress panel found inside a given root view. It looks up an image, a progress
 * image and a text view inside that panel, and callers can set their bitmap or text.
 * showStudyLoading and dimissStudyLoading make the panel visible or gone and start or clear an
 * animation on the progress image. The child views are only looked up when the panel id is found
 * under the root, so every other method needs that panel to exist.
 */
package com.pelsaro.component.attach;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaro.easmartpower.R;

public class AttachControllerStudyLoadingViewHoder {
	private View contentView;
	
	private ImageView loading_img, loading_progress;
	private TextView loading_txt;
	private int state;
	
	public AttachControllerStudyLoadingViewHoder(View root){
		contentView = root.findViewById(R.id.attach_control_study_progress);
		if (contentView != null) {
			initView();
		}
	}
	
	private void initView(){
		loading_img = (ImageView) contentView.findViewById(R.id.attach_control_pro_img);
		loading_progress = (ImageView) contentView.findViewById(R.id.attach_control_pro_loading);
		loading_txt = (TextView) contentView.findViewById(R.id.attach_control_pro_txt);
	}
	public void setvisibility(int visible){
		contentView.setVisibility(visible);
	}
	public void setLoadingImg(Bitmap bitmap){
		loading_img.setImageBitmap(bitmap);
	}
	public void setLoadingProgress(Bitmap bitmap){
		loading_progress.setImageBitmap(bitmap);
	}
	public void setLoadingText(String str){
		loading_txt.setText(str);
	}
	/**
	 * Loads the animation fresh on each call, using the main image's context, and runs it only on
	 * the progress image.
	 */
	public void showStudyLoading(){
		setvisibility(View.VISIBLE);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(loading_img.getContext(), R.anim.load_animation);
		loading_progress.startAnimation(hyperspaceJumpAnimation);
	}
	/**
	 * Clears the animation that showStudyLoading started, so a later show starts again from a
	 * newly loaded animation.
	 */
	public void dimissStudyLoading(){
		setvisibility(View.GONE);
		loading_progress.clearAnimation();
	}
}
