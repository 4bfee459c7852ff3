/*
 * Stores a user's quick-function rows and keeps the two lists they form in order. queryStored
 * finds a row by id or by its type's key. insertOrUpdateAppConfigInfo uses it to decide between
 * update and append, and deleteAppInfo uses it to find the row to remove, while nextPosition puts
 * new rows after every existing one. updatePositions rewrites the order after a reorder; the
 * insert does not check the cap itself, isLimited does.
 */
package com.pelsaro.controller.mding;

import android.content.Context;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.mding.config.MConfigInfoVO;
import com.velneria.vo.mding.config.MFastDialMsgInfoVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 定制功能(快捷功能)关于数据库操作的接口. A user's quick functions are MConfigInfoVO rows by type: 1 socket
 * (deviceMac), 2 phone function (functionName), 3 installed app (packageName), 4 IR setting (settingId).
 * Types 2 and 3 make the app list, types 1 and 4 the device list; each list keeps the order of
 * "position". A gesture is 1-6 short presses, plus 100 for a long press; 0 or less is none.
 */
public class MAppDataController extends BaseController {

	/** One quick function per gesture: 6 short and 6 long presses, for each of the two lists. */
	public static final int MAX_APP_COUNT = 12;
	public static final int MAX_DEVICE_COUNT = 12;

	/**
	 * id breaks ties between equal positions, so the order is fixed even for rows that share one.
	 */
	private static final String ORDER = "position asc, id asc";
	/**
	 * The brackets matter because these are appended after "userName=? and"; without them "and"
	 * binds first, and the type-3 rows of every user would match.
	 */
	private static final String APP_TYPES = "(type=2 or type=3)";
	private static final String DEVICE_TYPES = "(type=1 or type=4)";

	private WeakReference<Context> mContext;

	public MAppDataController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	private CommonDAO<MConfigInfoVO> configDao() {
		return new CommonDaoImpl<MConfigInfoVO>(mContext.get(), MConfigInfoVO.class);
	}

	/**
	 * 用户是否有定制功能
	 */
	public boolean isExistRecords(String userName) {
		// Raw SQL on the t_m_config table: true when any of the user's rows exists, whatever its
		// type.
		return configDao().isExist("select id from t_m_config where userName=?", new String[] { userName });
	}

	/**
	 * 是否达到添加上限. type 0: the app list (phone functions, installed apps), else the device list
	 * (sockets, IR settings). A function that is already stored (configInfo with an id) is never limited.
	 */
	public boolean isLimited(String userName, int type, MConfigInfoVO configInfo) {
		// Example: with 12 apps stored, a new info with id 0 gives 12 >= 12, so it is limited;
		// editing a stored one (id 7) skips the count.
		if (configInfo != null && configInfo.getId() > 0) {
			return false;
		}
		List<MConfigInfoVO> list = type == 0 ? queryAppConfigInfos(userName) : queryDeviceAppConfigInfos(userName);
		return list.size() >= (type == 0 ? MAX_APP_COUNT : MAX_DEVICE_COUNT);
	}

	/**
	 * 查询应用列表(手机功能、本地应用)
	 */
	public List<MConfigInfoVO> queryAppConfigInfos(String userName) {
		return configDao().find(null, "userName=? and " + APP_TYPES, new String[] { userName }, null, null, ORDER,
				null);
	}

	/**
	 * 查询设备列表(插座、遥控设置)
	 */
	public List<MConfigInfoVO> queryDeviceAppConfigInfos(String userName) {
		return configDao().find(null, "userName=? and " + DEVICE_TYPES, new String[] { userName }, null, null,
				ORDER, null);
	}

	/**
	 * 查询已设置手势的定制功能
	 */
	public List<MConfigInfoVO> queryGestureInfo(String userName) {
		// gesture>0 takes short presses (1-6) and long ones (101-106) alike.
		return configDao().find(null, "userName=? and gesture>0", new String[] { userName }, null, null, ORDER, null);
	}

	/**
	 * 按ID查询定制功能, null when absent
	 */
	public MConfigInfoVO queryMAppConfigInfo(int id) {
		return configDao().getByColumn(new String[] { "id" }, new String[] { String.valueOf(id) },
				MConfigInfoVO.class);
	}

	/**
	 * 查询手机功能
	 */
	public MConfigInfoVO queryFunctionConfigInfos(String userName, String functionName) {
		return configDao().getByColumn(new String[] { "userName", "type", "functionName" },
				new String[] { userName, "2", functionName }, MConfigInfoVO.class);
	}

	/**
	 * 查询本地应用列表
	 */
	public List<MConfigInfoVO> queryLocalAppConfigInfos(String userName) {
		return configDao().find(null, "userName=? and type=3", new String[] { userName }, null, null, ORDER, null);
	}

	/**
	 * 查询本地应用
	 */
	public MConfigInfoVO queryLocalAppConfigInfos(String userName, String packageName) {
		return configDao().getByColumn(new String[] { "userName", "type", "packageName" },
				new String[] { userName, "3", packageName }, MConfigInfoVO.class);
	}

	/**
	 * 查询插座(按MAC)
	 */
	public MConfigInfoVO queryMDeviceConfigInfo(String userName, int type, String deviceMac) {
		return configDao().getByColumn(new String[] { "userName", "type", "deviceMac" },
				new String[] { userName, String.valueOf(type), deviceMac }, MConfigInfoVO.class);
	}

	/**
	 * 查询遥控设置(按设置ID)
	 */
	public MConfigInfoVO queryMSettingConfigInfo(String userName, int type, String settingId) {
		return configDao().getByColumn(new String[] { "userName", "type", "settingId" },
				new String[] { userName, String.valueOf(type), settingId }, MConfigInfoVO.class);
	}

	/**
	 * The stored row the info stands for: by id, else by its type's key.
	 */
	private MConfigInfoVO queryStored(MConfigInfoVO info) {
		// An id wins over the key; a missing key, or a type outside 1-4, gives null, which makes
		// the caller insert.
		if (info.getId() > 0) {
			return queryMAppConfigInfo(info.getId());
		}
		String userName = info.getUserName();
		switch (info.getType()) {
		case 1:
			return info.getDeviceMac() == null ? null : queryMDeviceConfigInfo(userName, 1, info.getDeviceMac());
		case 2:
			return info.getFunctionName() == null ? null : queryFunctionConfigInfos(userName, info.getFunctionName());
		case 3:
			return info.getPackageName() == null ? null : queryLocalAppConfigInfos(userName, info.getPackageName());
		case 4:
			return info.getSettingId() == null ? null : queryMSettingConfigInfo(userName, 4, info.getSettingId());
		default:
			return null;
		}
	}

	/**
	 * 添加或修改定制功能: a stored function (same id, or same key of its type) is updated and keeps its
	 * place; a new one goes to the end of its list. The info gets the row id.
	 */
	public boolean insertOrUpdateAppConfigInfo(MConfigInfoVO info) {
		try {
			CommonDAO<MConfigInfoVO> dao = configDao();
			MConfigInfoVO stored = queryStored(info);
			if (stored != null) {
				// The update gets no where clause of its own, so info carries the stored id, and
				// the stored position, into the write.
				info.setId(stored.getId());
				info.setPosition(stored.getPosition());
				// Success means at least one row changed.
				return dao.update(info, null, null, null) > 0;
			}
			// Also reached when info had an id whose row is gone, so the stale id is cleared
			// before inserting.
			info.setId(0);
			info.setPosition(nextPosition(info.getUserName()));
			return dao.insert(info, false) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private int nextPosition(String userName) {
		List<MConfigInfoVO> list = configDao().find(null, "userName=?", new String[] { userName }, null, null,
				"position desc", "1");
		// The highest position over all the user's rows in both lists, plus one; e.g. positions 0,
		// 1, 4 give 5, and no rows give 0.
		return list.isEmpty() ? 0 : list.get(0).getPosition() + 1;
	}

	/**
	 * 添加或修改手机功能 (type 2, one per function name)
	 */
	public boolean insertOrUpdateFunctionInfo(MConfigInfoVO info) {
		// The type is forced before the lookup so that queryStored matches on function name.
		info.setType(2);
		return insertOrUpdateAppConfigInfo(info);
	}

	/**
	 * 添加或修改本地应用 (type 3, one per package)
	 */
	public boolean insertOrUpdateLocalAppInfo(MConfigInfoVO info) {
		info.setType(3);
		return insertOrUpdateAppConfigInfo(info);
	}

	/**
	 * 删除定制功能; false for null or a row that is not stored
	 */
	public boolean deleteAppInfo(MConfigInfoVO info) {
		if (info == null) {
			return false;
		}
		// The stored row, found by id or key, is deleted rather than info itself, so an info
		// without an id can still remove its row.
		MConfigInfoVO stored = queryStored(info);
		if (stored == null) {
			return false;
		}
		return configDao().delete(stored, null, null) > 0;
	}

	/**
	 * 保存列表的顺序: each function's position becomes its index in the list.
	 */
	public boolean updatePositions(List<MConfigInfoVO> list) {
		try {
			CommonDAO<MConfigInfoVO> dao = configDao();
			// Each row is written on its own; an exception stops the loop with the earlier
			// positions already saved.
			for (int i = 0; i < list.size(); i++) {
				MConfigInfoVO info = list.get(i);
				info.setPosition(i);
				dao.update(info, null, null, null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加或修改快速拨号 (keyed by user and number)
	 */
	public boolean insertOrUpdateFastCall(MFastDialMsgInfoVO info) {
		try {
			return new CommonDaoImpl<MFastDialMsgInfoVO>(mContext.get(), MFastDialMsgInfoVO.class).insert(info, true) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
