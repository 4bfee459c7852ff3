/*
 * Animates a view's width between its starting width and that width plus the width of a second
 * view, then returns it to wrap-content with new horizontal padding. The constructor captures both
 * widths and the layout params once, so both views should already be laid out, since getWidth() is
 * 0 before layout. applyTransformation then rewrites the same params object on every frame and
 * calls requestLayout. The final frame sets padding whose left and right sides depend on
 * mOrientation and on whether the run expanded or collapsed.
 */
package com.pelsaro.component.device;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.pelsaro.commons.ResourcesUtil;

/*
 * 展开/收起视图宽度的动画
 */
public class MyCustomAnimation extends Animation {  
	 /**
	  * Expands or collapses a view's width over the animation. mStartWidth holds the starting width.
	  */
	 private int mType;  
	    /**
	     * Only these two values are ever stored in mType; the constructor maps any other type onto
	     * one of them.
	     */
	    public static final int EXPAND = 0;
	    public static final int COLLAPSE = 1;
	    private View mView;  
	    private RelativeLayout.LayoutParams mLayoutParams;  
	    private int mStartWidth;  
	    /**
	     * At the final frame, 0 puts TREEITEM_PADDING_LEFT on the left side, and any other value
	     * mirrors the padding onto the right side.
	     */
	    public int mOrientation;
	    /**
	     * Pixel amount added over the run, read once from the companion view and reused on every
	     * frame.
	     */
	    private int mExpendViewWidth;   
	    /**
	     * The cast requires v to sit in a RelativeLayout, and the visibility change lets the width
	     * change be seen from the first frame.
	     */
	    public MyCustomAnimation(View v, int duration, int type,View expendView,int orientation) {    
	        setDuration(duration);  
	        mView = v;  
	        mOrientation=orientation;
	        mExpendViewWidth = expendView.getWidth(); 
	        mStartWidth = mView.getWidth();
	        mLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();  
	        // EXPAND (0) or less expands; COLLAPSE (1) and above collapse.
	        if(type< COLLAPSE){  
	            mType = EXPAND;  
	        }else{  
	            mType = COLLAPSE;  
	        }  
	        // Expand pins the width to the captured pixel value so the first frames grow from it;
	        // collapse leaves wrap-content until the first frame sets a number.
	        if(mType == EXPAND){   
	            mLayoutParams.width = mStartWidth;  
	        }else{   
	        	mLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;  
	        }  
	        v.setVisibility(View.VISIBLE);  
	    }   
	    /**
	     * Returns the view's current width, not mStartWidth.
	     */
	    public int getHeight(){  
	        return mView.getWidth();  
	    }    
	    /**
	     * Every frame reads mStartWidth, so calling this during a run shifts the base width used
	     * by the remaining frames.
	     */
	    public void setHeight(int height){  
	        this.mStartWidth = height;   
	    }  
	    @Override  
	    protected void applyTransformation(float interpolatedTime, Transformation t) {  
	        super.applyTransformation(interpolatedTime, t);  
	        // Example: start 100, companion 60, t 0.25 gives 115 when expanding and 145 when
	        // collapsing, so collapse runs from 160 down toward 100.
	        if(interpolatedTime < 1.0f){  
	            if(mType == EXPAND){   
	                mLayoutParams.width= (int)(mStartWidth + mExpendViewWidth * interpolatedTime);  
	            }else{   
	                mLayoutParams.width = (int)(mStartWidth + mExpendViewWidth * (1 - interpolatedTime));         
	            }  
	            // The params object is changed in place, which does not trigger layout on its own.
	            mView.requestLayout();  
	        }else{    
	            // Both branches end in wrap-content and keep the top padding for top and bottom;
	            // only the value beside TREEITEM_PADDING_LEFT differs, MARGIN for expand and
	            // ATTACH_MARING for collapse.
	            if(mType == EXPAND){  
	            	mLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	            	int padding=mView.getPaddingTop();
	            	if(mOrientation==0)
	            		mView.setPadding(ResourcesUtil.TREEITEM_PADDING_LEFT, padding, ResourcesUtil.TREEITEM_MARGIN_LEFT, padding);
	            	else
	            		mView.setPadding(ResourcesUtil.TREEITEM_MARGIN_LEFT, padding, ResourcesUtil.TREEITEM_PADDING_LEFT, padding);
	                mView.requestLayout();  
	            }else{  
	            	mLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;  
	            	int padding=mView.getPaddingTop();
	            	if(mOrientation==0)
	            		mView.setPadding(ResourcesUtil.TREEITEM_PADDING_LEFT, padding, ResourcesUtil.TREEITEM_ATTACH_MARING_LEFT, padding);
	            	else
	            		mView.setPadding(ResourcesUtil.TREEITEM_ATTACH_MARING_LEFT,padding, ResourcesUtil.TREEITEM_PADDING_LEFT, padding);
	                mView.requestLayout();  
	            }  
	        }  
	    }  
	    
}
