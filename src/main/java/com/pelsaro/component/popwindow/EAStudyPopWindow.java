/*
 * Holds every bottom panel of the learning flow in one ir_study_pop layout and shows one at a
 * time. Five holders own their parts, three plain views are looked up directly, and showContent
 * hides all but the requested one. One shared click listener routes the cancel, OK and route
 * buttons, while the holders' own buttons report through the listeners set on them. The overridden
 * dismiss sets a flag around the framework call so the internal dismiss listener can tell who
 * closed the window. Callers register through setOnStudyPopWindowListener, because
 * setOnDismissListener would replace the internal listener.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaro.component.attach.AttachControllerCheckViewHolder;
import com.pelsaro.component.attach.AttachControllerInputViewHolder;
import com.pelsaro.component.attach.AttachControllerStudyLoadingViewHoder;
import com.pelsaro.component.attach.air.AttachAirStudyMenuViewHolder;
import com.pelsaro.component.attach.custom.AttachCustomEditMenuViewHolder;
import com.pelsaro.component.device.DeviceConfigFailDnsFailViewHolder;
import com.pelsaro.component.device.DeviceConfigFailDnsSuccViewHolder;
import com.pelsaro.easmartpower.R;

/**
 * The window at the bottom of a remote page (and of the configure screen) that shows one part at a
 * time: learning in progress, how to learn an own button, its name, the edit menu of an own
 * button, the meaning of a learned air key, or the DNS tips of the configure screen.
 * Closing it by the user (outside touch, back) tells onDismiss(); the cancel button of the
 * learning part tells onWindowDismiss(); dismiss() by the code tells nothing.
 */
public class EAStudyPopWindow extends PopupWindow {

	public interface OnStudyPopWindowDismissListener {
		/** the user cancelled the learning */
		public void onWindowDismiss();

		/** the user closed the window */
		public void onDismiss();
	}

	private View mRootView;
	private View mLoadingContent;
	private View mDnsSuccContent;
	private View mDnsFailContent;
	private AttachControllerCheckViewHolder checkHolder;
	private AttachControllerInputViewHolder inputHolder;
	private AttachControllerStudyLoadingViewHoder loadingHolder;
	private AttachCustomEditMenuViewHolder editMenuHolder;
	private AttachAirStudyMenuViewHolder airMenuHolder;
	private OnStudyPopWindowDismissListener dismissListener;
	private DeviceConfigFailDnsSuccViewHolder.OnDnsSuccDialogClickListener dnsSuccListener;
	private DeviceConfigFailDnsFailViewHolder.OnDnsFailDialogClickListener dnsFailListener;
	/**
	 * True only while the overridden dismiss is inside super.dismiss, so the internal dismiss
	 * listener can tell a close by code from a close by the user.
	 */
	private boolean isDismissByCode;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// With a listener set, cancelling leaves stopping the learning and closing the window
			// to that listener. Without one the window closes itself through dismiss, so onDismiss
			// is not sent.
			if (id == R.id.ir_loading_cancel) {
				if (dismissListener != null) {
					dismissListener.onWindowDismiss();
				} else {
					dismiss();
				}
			} else if (id == R.id.ir_edit_menu_cancel) {
				// The edit menu's cancel closes through the overridden dismiss, so no listener
				// hears about it.
				dismiss();
			} else if (id == R.id.ir_dns_succ_ok) {
				// The DNS buttons only report to their listeners and do not close the window
				// themselves; a missing listener makes the button do nothing.
				if (dnsSuccListener != null) {
					dnsSuccListener.onConfirm();
				}
			} else if (id == R.id.ir_dns_fail_route) {
				if (dnsFailListener != null) {
					dnsFailListener.onSetRoute();
				}
			} else if (id == R.id.ir_dns_fail_cancel) {
				if (dnsFailListener != null) {
					dnsFailListener.onCancel();
				}
			}
		}
	};

	public EAStudyPopWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.ir_study_pop, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mRootView = getContentView();
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		checkHolder = new AttachControllerCheckViewHolder(mRootView);
		inputHolder = new AttachControllerInputViewHolder(mRootView);
		loadingHolder = new AttachControllerStudyLoadingViewHoder(mRootView);
		editMenuHolder = new AttachCustomEditMenuViewHolder(mRootView);
		airMenuHolder = new AttachAirStudyMenuViewHolder(mRootView);
		mLoadingContent = mRootView.findViewById(R.id.ir_loading_content);
		mDnsSuccContent = mRootView.findViewById(R.id.ir_dns_succ_content);
		mDnsFailContent = mRootView.findViewById(R.id.ir_dns_fail_content);
		int[] ids = { R.id.ir_loading_cancel, R.id.ir_edit_menu_cancel, R.id.ir_dns_succ_ok, R.id.ir_dns_fail_route,
				R.id.ir_dns_fail_cancel };
		// All five ids must exist in ir_study_pop, since a null from findViewById here would make
		// the constructor fail.
		for (int id : ids) {
			mRootView.findViewById(id).setOnClickListener(clickListener);
		}
		// Registered on super because this class does not override setOnDismissListener. The
		// loading animation is stopped on every close, and onDismiss is relayed only for closes
		// that did not come through the overridden dismiss.
		super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				loadingHolder.dimissStudyLoading();
				if (!isDismissByCode && dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// The finally block resets the flag even if super.dismiss throws, so a later close by the
		// user is still reported.
		isDismissByCode = true;
		try {
			super.dismiss();
		} finally {
			isDismissByCode = false;
		}
	}

	/** shows one part of the window */
	private void showContent(View content) {
		// Every part must be listed here, or showing another part would leave it visible
		// alongside.
		View[] contents = { checkHolder.getContentView(), inputHolder.getContentView(), mLoadingContent,
				editMenuHolder.getContentView(), airMenuHolder.getContentView(), mDnsSuccContent, mDnsFailContent };
		for (View view : contents) {
			view.setVisibility(view == content ? View.VISIBLE : View.GONE);
		}
		// Leaving the loading part stops its animation; when the loading part itself is shown,
		// starting the animation is left to showLoadingView.
		if (content != mLoadingContent) {
			loadingHolder.dimissStudyLoading();
		}
	}

	public void showCheckView(int keyposition) {
		checkHolder.setKeyPosition(keyposition);
		showContent(checkHolder.getContentView());
	}

	public void showLoadingView() {
		// The part is made visible before the animation starts, and showContent does not stop it
		// because the target is the loading view.
		showContent(mLoadingContent);
		loadingHolder.showStudyLoading();
	}

	public void showInputView(int keyposition, String value) {
		inputHolder.init(keyposition, value);
		showContent(inputHolder.getContentView());
	}

	public void showCustomButtonEditMenu(boolean isLast) {
		editMenuHolder.init(isLast);
		showContent(editMenuHolder.getContentView());
	}

	public void showAirStudyMenu() {
		showContent(airMenuHolder.getContentView());
	}

	/** the air menu, placed at this screen location when the window is already shown */
	public void showAirInitMenu(int[] location) {
		showAirStudyMenu();
		if (isShowing()) {
			// A width and height of -1 leave the size unchanged, so only the position moves to
			// location[0], location[1]; when the window is not showing, only the content switches.
			update(location[0], location[1], -1, -1);
		}
	}

	public void showDnsSuccDialog() {
		showContent(mDnsSuccContent);
	}

	public void showDnsFailDialog() {
		showContent(mDnsFailContent);
	}

	public void setOnCheckViewButtonClickedListener(AttachControllerCheckViewHolder.OnButtonClickedListener l) {
		checkHolder.setOnButtonClickedListener(l);
	}

	public void setOnInputButtonClickedListener(AttachControllerInputViewHolder.OnInputButtonClickedListener l) {
		inputHolder.setOnInputButtonClickedListener(l);
	}

	public void setOnCustomEditMenuClickedListener(AttachCustomEditMenuViewHolder.OnCustomEditMenuClickedListener l) {
		editMenuHolder.setOnCustomEditMenuClickedListener(l);
	}

	public void setOnAirSavedListener(AttachAirStudyMenuViewHolder.OnAirSavedListener l) {
		airMenuHolder.setOnAirSavedListener(l);
	}

	public void setOnStudyPopWindowListener(OnStudyPopWindowDismissListener l) {
		dismissListener = l;
	}

	public void setOnDnsSuccDialogClickListener(DeviceConfigFailDnsSuccViewHolder.OnDnsSuccDialogClickListener l) {
		dnsSuccListener = l;
	}

	public void setOnDnsFailDialogClickListener(DeviceConfigFailDnsFailViewHolder.OnDnsFailDialogClickListener l) {
		dnsFailListener = l;
	}
}
