/*
 * Saves one remark row through a DAO built per call from the weakly held Context; the insert's
 * result is returned unchanged and any exception reaches the caller.
 */
package com.pelsaro.controller.user;

import android.content.Context;

import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.user.RemarkUserVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;

/**
 * 设备用户信息关于数据库操作的接口 (t_remark_user: the remark name given to an account)
 */
public class UserInfoController extends BaseController {

	private WeakReference<Context> mContext;

	public UserInfoController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	/**
	 * 保存备注名: a remark already stored for the account is replaced
	 */
	public long insertOrUpdateRemarkUserInfo(RemarkUserVO user) {
		return new CommonDaoImpl<RemarkUserVO>(mContext.get(), RemarkUserVO.class).insert(user, true);
	}
}
