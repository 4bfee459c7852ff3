/*
 * Reads, inserts and updates one user row by user name, with each call building a fresh DAO from
 * the weakly held Context. Neither write checks which one applies, so callers choose, e.g. by
 * calling getUserInfo first.
 */
package com.pelsaro.controller.user;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.user.UserVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;

/**
 * 用户信息关于数据库操作的接口 (t_user, keyed by the user name)
 */
public class UserController extends BaseController {

	private WeakReference<Context> mContext;

	public UserController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	private CommonDAO<UserVO> userDao() {
		return new CommonDaoImpl<UserVO>(mContext.get(), UserVO.class);
	}

	/**
	 * 查询用户信息, null when the user is not stored
	 */
	public UserVO getUserInfo(String userName) {
		String[] columns = { "userName" };
		String[] values = { userName };
		return userDao().getByColumn(columns, values, UserVO.class);
	}

	/**
	 * 插入用户信息; a user already stored makes it throw
	 */
	public long insertUserInfo(UserVO user) {
		// Returns the DAO's insert result as is; no exception is caught here.
		return userDao().insert(user, false);
	}

	/**
	 * 更新用户信息 (the set fields of the stored row of the same user name)
	 */
	public int updateUser(UserVO user) {
		return userDao().update(user, null, null, null);
	}
}
