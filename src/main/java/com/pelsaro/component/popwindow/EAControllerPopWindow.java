/*
 * Wraps one inflated ir_controller_pop layout in a full-width, wrap-height, focusable PopupWindow
 * and lets two holders share its content view: the long-press menu and the TV or set-top box
 * chooser. showEditContent and showTVSTBContent each make one of them visible and hide the other,
 * so the caller picks the content before or while showing the window. Click listeners are only
 * forwarded to the matching holder, and the window keeps no state of its own.
 */
package com.pelsaro.component.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelsaro.component.attach.list.AttachControllerListPopMenuHolder;
import com.pelsaro.component.attach.list.AttachControllerListPopTVSTBMenuHolder;
import com.pelsaro.easmartpower.R;

/**
 * The window at the bottom of a remote list: the menu of a long-pressed remote, or the choice
 * between the TV and the set-top box of a combined remote.
 */
public class EAControllerPopWindow extends PopupWindow {

	private AttachControllerListPopMenuHolder menuHolder;
	private AttachControllerListPopTVSTBMenuHolder tvstbHolder;

	public EAControllerPopWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.ir_controller_pop, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Color 0 gives a fully transparent background, so only the layout's own drawing is seen.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Both holders look up their views inside the same root, so their views sit side by side
		// in one layout and only visibility separates them.
		menuHolder = new AttachControllerListPopMenuHolder(getContentView());
		tvstbHolder = new AttachControllerListPopTVSTBMenuHolder(getContentView());
	}

	public void showEditContent() {
		menuHolder.getContentView().setVisibility(View.VISIBLE);
		tvstbHolder.getContentView().setVisibility(View.GONE);
	}

	public void showTVSTBContent() {
		menuHolder.getContentView().setVisibility(View.GONE);
		tvstbHolder.getContentView().setVisibility(View.VISIBLE);
	}

	public void setOnListPopMenuClickedListener(AttachControllerListPopMenuHolder.OnListPopMenuClickedListener l) {
		menuHolder.setOnListPopMenuClickedListener(l);
	}

	public void setOnListTVSTBPopMenuClickedListener(
			AttachControllerListPopTVSTBMenuHolder.OnListTVSTBPopMenuClickedListener l) {
		tvstbHolder.setOnListTVSTBPopMenuClickedListener(l);
	}
}
