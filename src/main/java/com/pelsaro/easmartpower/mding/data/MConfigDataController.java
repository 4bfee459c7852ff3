/*
 * Reads and deletes one user's fast-dial rows through the device DAO, opening a fresh DAO for each
 * call.
 */
package com.pelsaro.easmartpower.mding.data;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 快速拨号信息的数据库操作: a user's fast-dial contacts (MFastDialMsgInfoVO) by type (0 the contacts of
 * the fast-call function).
 */
public class MConfigDataController {

	/**
	 * The context is held weakly, so the controller does not keep an activity alive. Once the
	 * context is collected, the DAO receives null.
	 */
	private WeakReference<Context> mContext;

	public MConfigDataController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	private CommonDAO<MFastDialMsgInfoVO> fastDialDao() {
		return new CommonDaoImpl<MFastDialMsgInfoVO>(mContext.get(), MFastDialMsgInfoVO.class);
	}

	/**
	 * 查询快速拨号信息, in the order they were added
	 */
	public List<MFastDialMsgInfoVO> queryFastDialInfo(String userName, int type) {
		// The type is bound as a string parameter, so 0 becomes "0".
		return fastDialDao().find(null, "userName=? and type=?", new String[] { userName, String.valueOf(type) },
				null, null, "rowid asc", null);
	}

	/**
	 * 删除快速拨号信息
	 */
	public boolean deleteFastDialInfo(MFastDialMsgInfoVO info) {
		// A null info returns false without touching the database. The result is true only when at
		// least one row was deleted.
		return info != null && fastDialDao().delete(info, null, null) > 0;
	}
}
