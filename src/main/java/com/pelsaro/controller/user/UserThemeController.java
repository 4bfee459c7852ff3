/*
 * Reads, inserts and updates a user's theme row by user name, with each call building a fresh DAO
 * from the weakly held Context. Nothing here chooses between insert and update, so callers check
 * getThemeInfo first, and no method catches exceptions.
 */
package com.pelsaro.controller.user;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.user.UserThemeVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;

/**
 * 用户主题关于数据库操作的接口 (t_user_theme: the EAThemeEnum value of each user, as text)
 */
public class UserThemeController extends BaseController {

	private WeakReference<Context> mContext;

	public UserThemeController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	private CommonDAO<UserThemeVO> themeDao() {
		return new CommonDaoImpl<UserThemeVO>(mContext.get(), UserThemeVO.class);
	}

	/**
	 * 查询用户的主题, null when none is stored
	 */
	public UserThemeVO getThemeInfo(String userName) {
		String[] columns = { "userName" };
		String[] values = { userName };
		return themeDao().getByColumn(columns, values, UserThemeVO.class);
	}

	/**
	 * 插入用户的主题; a theme already stored for the user makes it throw
	 */
	public long insertThemeInfo(UserThemeVO theme) {
		return themeDao().insert(theme, false);
	}

	/**
	 * 更新用户的主题
	 */
	public int updateThemeInfo(UserThemeVO theme) {
		// No where clause is given, so the row to change comes from theme itself.
		return themeDao().update(theme, null, null, null);
	}
}
