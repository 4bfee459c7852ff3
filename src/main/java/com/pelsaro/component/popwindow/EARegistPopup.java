/*
 * Shows the account_regist_popup layout as a full-width focusable window whose two buttons both go
 * to one onClick. Each click first closes the window and then, if a listener was given, calls
 * go2Personal for the personal button or autoLogin for the other.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaro.easmartpower.R;

/**
 * 注册成功的弹出窗口: after registering, the user goes on to the personal page or logs in; either way the new
 * account is logged in by the listener.
 */
public class EARegistPopup extends PopupWindow implements View.OnClickListener {

	public interface IRegistSucessListener {
		/** log in, then open the personal page */
		public void go2Personal();

		/** log in */
		public void autoLogin();
	}

	private IRegistSucessListener listener;

	public EARegistPopup(Context context, IRegistSucessListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.account_regist_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		setBackgroundDrawable(new ColorDrawable(0));
		View root = getContentView();
		root.findViewById(R.id.account_regist_popup_personal).setOnClickListener(this);
		root.findViewById(R.id.account_regist_popup_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means the window is already gone when the listener moves
		// on, and the window closes even when the listener is null.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.account_regist_popup_personal) {
			listener.go2Personal();
		} else {
			listener.autoLogin();
		}
	}
}
