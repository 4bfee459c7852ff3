/*
 * Finds or builds the failure view and routes its four buttons to a listener. An existing
 * config_fail_content is reused. Otherwise the view is inflated into the loading area's parent, or
 * laid over the content when no usable loading area exists. Clicks are dropped until a listener is
 * set.
 */
package com.pelsaro.component.device;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsaro.component.BaseViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * 配置失败提示: the view shown in place of the loading area when no socket was found (search again,
 * DNS check, router settings, forum).
 */
public class DeviceConfigFailViewHolder extends BaseViewHolder implements View.OnClickListener {

	private OnFailButtonClickedListener mListener;

	public DeviceConfigFailViewHolder(Activity activity) {
		View view = activity.findViewById(R.id.config_fail_content);
		View loading = activity.findViewById(R.id.config_loading_linear);
		// addView without an index appends the new view after the loading view's siblings; the
		// loading view itself is not removed.
		if (view == null && loading != null && loading.getParent() instanceof ViewGroup) {
			// 放在加载区域的位置
			ViewGroup parent = (ViewGroup) loading.getParent();
			view = LayoutInflater.from(activity).inflate(R.layout.config_fail_view, parent, false);
			parent.addView(view);
		} else if (view == null) {
			view = findOrAddOverContent(activity, R.id.config_fail_content, R.layout.config_fail_view, Gravity.FILL);
		}
		// The cast requires config_fail_content to be a ViewGroup.
		contentView = (ViewGroup) view;
		contentView.findViewById(R.id.config_fail_findAgainBtn).setOnClickListener(this);
		contentView.findViewById(R.id.config_fail_dnsBtn).setOnClickListener(this);
		contentView.findViewById(R.id.config_fail_routeBtn).setOnClickListener(this);
		contentView.findViewById(R.id.config_fail_forumBtn).setOnClickListener(this);
	}

	public void setOnFailButtonClickedListener(OnFailButtonClickedListener listener) {
		mListener = listener;
	}

	/** @param visibility View.VISIBLE shows the failure view */
	public void showContentView(int visibility) {
		// The value is passed straight on, so View.GONE or View.INVISIBLE hides the view.
		setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.config_fail_findAgainBtn:
			mListener.onFindAgain();
			break;
		case R.id.config_fail_dnsBtn:
			mListener.onDnsClicked();
			break;
		case R.id.config_fail_routeBtn:
			mListener.onConfigRoute();
			break;
		case R.id.config_fail_forumBtn:
			mListener.onGotoForum();
			break;
		// Any other id does nothing.
		default:
			break;
		}
	}

	public interface OnFailButtonClickedListener {
		/** 去论坛 */
		void onGotoForum();

		/** 重新寻找 */
		void onFindAgain();

		/** 打开路由器设置 */
		void onConfigRoute();

		/** 检查DNS */
		void onDnsClicked();
	}
}
