// Stand-in for the UI library's (com.eading.library) PullToRefreshBase. Own plain version: a vertical layout with a
// header line above a refreshable view; pulling down while the view is at its top shows the header,
// and letting go after PULL_THRESHOLD_DP calls OnRefreshListener.onRefresh until onRefreshComplete.
package com.eading.library.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eading.library.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** How far (dp) the finger must pull down for a refresh. */
	public static final int PULL_THRESHOLD_DP = 80;

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownX;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the view that is pulled (called once, from the constructor). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkPullStart(ev);
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// nothing below took the touch
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			checkPullStart(ev);
			if (mPulling) {
				float distance = ev.getY() - mDownY;
				showHeader(Math.max(0, (int) distance / 2),
						distance >= mThreshold ? R.string.ptr_release_label : R.string.ptr_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling && ev.getY() - mDownY >= mThreshold) {
				mPulling = false;
				mRefreshing = true;
				showHeader(mThreshold / 2, R.string.ptr_refreshing_label);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		default:
			return true;
		}
	}

	private void checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (!mPulling && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPull()) {
			mPulling = true;
		}
	}

	private void showHeader(int height, int textId) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
		mHeader.setText(textId);
		mHeader.setVisibility(VISIBLE);
	}
}
