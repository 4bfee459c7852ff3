/*
 * Shows a full-screen guide image with five tip blocks laid over it, and closes when the guide
 * view is tapped. If the image view reports a width below the screen width, the guide drawable is
 * rescaled to the screen width. Each tip's top margin is then multiplied by the same ratio, so the
 * tips keep their place on the picture. On destroy the bitmap is detached and a collection is
 * requested.
 */
package com.pelsaro.easmartpower.phone.more;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.ImageLoadUtil;
import com.pelsaro.easmartpower.R;

/**
 * 引导页
 */
public class MoreWelcomActivity extends BaseActivity implements View.OnClickListener {

   
    private ImageView more_about_guide;  
    private ImageView more_about_image;  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_welcome);

        initView();
    }

    @Override
    protected void initMessageHandler() {

    }

    /**
     * 初始化布局
     */
    private void initView() {

        more_about_guide = (ImageView) findViewById(R.id.more_about_guide);  
        more_about_image = (ImageView) findViewById(R.id.more_welcome_image);  

        more_about_guide.setOnClickListener(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int imageWidth = more_about_image.getWidth();
        if(imageWidth < width){
    		Drawable drawable = getResources().getDrawable(R.drawable.welcom_guide);
        	Bitmap bitmap = ImageLoadUtil.zoomDrawableByWidth(drawable,width);
    		more_about_image.setImageBitmap(bitmap);
    		int drawableWidth = drawable.getIntrinsicWidth();
    		// The ratio of screen width to the drawable's intrinsic width. For example, 1080 / 720
    		// = 1.5.
    		float scale = (float)width/drawableWidth*1.0f;
    		updateMTop(scale,R.id.welcom_tip_guide_device_content);
    		updateMTop(scale,R.id.welcom_tip_guide_alarm_content);
    		updateMTop(scale,R.id.welcom_tip_guide_login_content);
    		updateMTop(scale,R.id.welcom_tip_guide_main_content);
    		updateMTop(scale,R.id.welcom_tip_guide_attach_content);
        }
    }
    
    /**
     * Scales a tip's top margin and truncates it to int, so 41 × 1.5 = 61.5 becomes 61. The params
     * object is edited in place and takes effect at the next layout.
     */
    private void updateMTop(float scale,int id){
    	LinearLayout content = ((LinearLayout)findViewById(id));
    	RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) content.getLayoutParams();
		lp.topMargin = (int) (lp.topMargin * scale);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.more_about_guide:
    		 this.doFinish();
    		 break;
    	}
       
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Detaches the bitmap from the view before calling System.gc(), which only asks the VM to
    	// collect.
    	more_about_image.setImageBitmap(null);
    	System.gc();
    }
    
    
}
