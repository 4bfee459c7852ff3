// Stand-in for the UI library's (com.eading.library) GalleryFlow (a cover-flow Gallery). Own plain version: each
// child is turned about its vertical axis by up to the max rotation angle, the further from the
// centre the more, and the centred child is moved in depth by the max zoom (negative: nearer);
// with scrolling off, drags and flings do not move the gallery.
package com.eading.library.gallery3d.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	private final Camera mCamera = new Camera();
	private int mMaxRotationAngle = 60;
	private int mMaxZoom = -120;
	private boolean mScrollable = true;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		if (childWidth == 0) {
			return false;
		}
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + childWidth / 2;
		// -1 (one child width or more to the right) .. 1 (to the left)
		float offset = Math.max(-1f, Math.min(1f, (float) (center - childCenter) / childWidth));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, mMaxZoom * (1 - Math.abs(offset)));
		mCamera.rotateY(mMaxRotationAngle * offset);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		int halfWidth = childWidth / 2;
		int halfHeight = child.getHeight() / 2;
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postTranslate(halfWidth, halfHeight);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return mScrollable ? super.onScroll(e1, e2, distanceX, distanceY) : true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return mScrollable ? super.onFling(e1, e2, velocityX, velocityY) : true;
	}
}
