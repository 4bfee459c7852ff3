/*
 * Keeps one theme for the whole process and turns colour names into colour values of that theme.
 * refreshTheme, refreshNoTheme or getTopTextColor must run before getResIdByName, because they
 * store the context it needs; until then every lookup gives 0. curTheme is a public static read by
 * every bar that paints itself, so a change to it shows only where a holder paints again. Lookups
 * fall back from the current theme to the red colours, so a theme needs to define only the colours
 * it changes.
 */
package com.pelsaro.commons.theme;

import android.content.Context;
import android.text.TextUtils;

import com.velneria.vo.enums.EAThemeEnum;
import com.velneria.vo.user.UserThemeVO;
import com.velneria.vo.user.UserVO;
import com.pelsaro.base.EAApplication;
import com.pelsaro.controller.user.UserThemeController;

/**
 * 当前主题: the colour theme of the signed-in user (UserThemeController), Red for a visitor or when
 * none is stored. Theme colours are the colour resources named core_theme_{red|white}_{name}.
 */
public class TempThemeFilter {

	/**
	 * Starts as Red, so lookups made before any refresh use the red colours.
	 */
	public static EAThemeEnum curTheme = EAThemeEnum.Red;

	/**
	 * Set only by remember. It stays null until a method that takes a Context has run.
	 */
	private static Context appContext;

	/** reads the theme stored for the application's current user */
	public static void refreshTheme(Context context) {
		// Must come first, because the next lines read appContext rather than the context
		// argument.
		remember(context);
		EAThemeEnum theme = EAThemeEnum.Red;
		UserVO user = ((EAApplication) appContext).getCurUser();
		if (user != null && !TextUtils.isEmpty(user.getUserName())) {
			UserThemeVO themeVo = new UserThemeController(context).getThemeInfo(user.getUserName());
			if (themeVo != null && !TextUtils.isEmpty(themeVo.getCurTheme())) {
				try {
					// The stored value is a number string passed to fromValue. A non-numeric
					// value, such as "blue", lands in the catch and keeps Red.
					theme = EAThemeEnum.fromValue(Integer.parseInt(themeVo.getCurTheme()));
				} catch (NumberFormatException e) {
					theme = EAThemeEnum.Red;
				}
			}
		}
		// curTheme changes only here, after the whole lookup. Bars that are already drawn keep
		// their colours until they paint again.
		curTheme = theme;
	}

	/** the default theme (visitor, start) */
	public static void refreshNoTheme(Context context) {
		remember(context);
		curTheme = EAThemeEnum.Red;
	}

	/**
	 * @param name colour name, e.g. "top_background", "floor_bg"
	 * @return the colour value of that name in the current theme, 0 when there is none
	 */
	public static int getResIdByName(String name) {
		if (appContext == null) {
			return 0;
		}
		String pkg = appContext.getPackageName();
		// With curTheme Red and name "Top_Text", this builds the colour name
		// "core_theme_red_top_text". Both parts are lower-cased, so callers may pass any case.
		int id = appContext.getResources().getIdentifier(
				"core_theme_" + curTheme.name().toLowerCase() + "_" + name.toLowerCase(), "color", pkg);
		// Falls back to the red colour of the same name when the current theme has none.
		if (id == 0) {
			id = appContext.getResources().getIdentifier("core_theme_red_" + name.toLowerCase(), "color", pkg);
		}
		// Returns the resolved colour value, not the resource id. When neither name exists it
		// returns 0, which is a fully transparent colour.
		return id == 0 ? 0 : appContext.getResources().getColor(id);
	}

	/** @return the text colour of the top bar in the current theme */
	public static int getTopTextColor(Context context) {
		remember(context);
		return getResIdByName("top_text");
	}

	/**
	 * A null context leaves the context stored before. The application context is preferred when
	 * there is one.
	 */
	private static void remember(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}
}
