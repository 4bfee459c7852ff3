/*
 * Shows a two-choice theme picker for the logged-in user and preselects it from the user's stored
 * theme row. Each change writes the row back, inserting it the first time, then refreshes the
 * theme at once and builds the top bar again. onCreate checks the stored choice before it attaches
 * the change listener, so opening the screen never writes a row by itself.
 */
package com.pelsaro.easmartpower.phone.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.user.UserThemeVO;
import com.pelsaro.base.BaseActivity;
import com.pelsaro.commons.theme.TempThemeFilter;
import com.pelsaro.component.TopBarViewHolder;
import com.pelsaro.controller.user.UserThemeController;
import com.pelsaro.easmartpower.R;

/**
 * 个人设置: the user's colour theme (Red or White), stored by UserThemeController and applied at once.
 */
public class PersonalSettingActivity extends BaseActivity implements TopBarViewHolder.OnTopButtonClickedListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup themeGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_personal_setting);
		initTopBar();
		themeGroup = (RadioGroup) findViewById(R.id.account_setting_theme);
		// Anything other than White selects the red button, including Red itself and a user with
		// no stored row.
		themeGroup.check(getSavedTheme() == EAThemeEnum.White ? R.id.account_setting_theme_white
				: R.id.account_setting_theme_red);
		// The listener is attached only after check(), so the initial selection does not reach
		// onCheckedChanged and store a theme.
		themeGroup.setOnCheckedChangeListener(this);
	}

	private void initTopBar() {
		topBarHodler = new TopBarViewHolder(this);
		topBarHodler.setLeftTextContent(R.string.back);
		topBarHodler.setTitleContent(R.string.account_setting_title);
		topBarHodler.setRightBtnVisibility(View.GONE);
		topBarHodler.setOnTopButtonClickedListener(this);
	}

	/** the stored theme of the current user, Red when none */
	private EAThemeEnum getSavedTheme() {
		UserThemeVO themeVo = new UserThemeController(this).getThemeInfo(curUser.getUserName());
		if (themeVo == null || TextUtils.isEmpty(themeVo.getCurTheme())) {
			return EAThemeEnum.Red;
		}
		// The theme is stored as the enum's integer in text form, the way onCheckedChanged writes
		// it with getValue() + "". A non-numeric string would make parseInt throw here.
		return EAThemeEnum.fromValue(Integer.parseInt(themeVo.getCurTheme()));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		EAThemeEnum theme = checkedId == R.id.account_setting_theme_white ? EAThemeEnum.White : EAThemeEnum.Red;
		UserThemeController controller = new UserThemeController(this);
		// The row is looked up again on every change, so the choice between insert and update
		// follows what is stored at that moment.
		UserThemeVO themeVo = controller.getThemeInfo(curUser.getUserName());
		if (themeVo == null) {
			themeVo = new UserThemeVO();
			themeVo.setUserName(curUser.getUserName());
			themeVo.setCurTheme(theme.getValue() + "");
			controller.insertThemeInfo(themeVo);
		} else {
			themeVo.setCurTheme(theme.getValue() + "");
			controller.updateThemeInfo(themeVo);
		}
		// The refresh runs only after the row is saved. The top bar is then set up again so it is
		// built under the new theme.
		TempThemeFilter.refreshTheme(this);
		initTopBar();
	}

	@Override
	protected void initMessageHandler() {
		this.m_handler = new MessageHandler();
	}

	@Override
	public void onLeftImgBtnClicked() {
		doFinish();
		setAnim(8194);
	}

	@Override
	public void onRightImgBtnClicked() {
	}

	@Override
	public void onLeftTextBtnClicked() {
		onLeftImgBtnClicked();
	}

	@Override
	public void onRightTextBtnClicked() {
	}
}
