/*
 * Stores and reads attached remote-controller data in the local database: each user's settings,
 * the key2value rows under each setting, default types with their templates, and brand records.
 * Each query or write builds its own CommonDaoImpl from the weakly held Context, for the VO class
 * of the table it touches. Most of these methods catch exceptions and return null, an empty list
 * or false instead. Setting reads fill each setting's key2value list through
 * querySettingRelatedInfo, inserts copy the setting id onto its key2values, and deletes remove
 * both. refreshRemoteInfo chains the reads for display: load the settings, fold a paired setting
 * into the one with code "01", then build the type list.
 */
package com.pelsaro.controller.attach;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.velneria.dao.device.CommonDAO;
import com.velneria.dao.device.impl.CommonDaoImpl;
import com.velneria.vo.attach.AttachControllerAirKey2ValueVO;
import com.velneria.vo.attach.AttachControllerBrandInfo;
import com.velneria.vo.attach.AttachControllerDefaultTypeVO;
import com.velneria.vo.attach.AttachControllerKey2ValueVO;
import com.velneria.vo.attach.AttachControllerSettingVO;
import com.velneria.vo.attach.AttachControllerSortInfo;
import com.velneria.vo.attach.AttachControllerTemplateVO;
import com.velneria.vo.base.AbstractVO;
import com.pelsaro.controller.base.BaseController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 附加的遥控器关于数据库操作的接口
 *
 */
public class AttachRemoteController extends BaseController {

	/**
	 * Held weakly so this controller does not keep the Context alive; if the Context has been
	 * collected, get() yields null and that null is passed to every DAO built afterwards.
	 */
	private WeakReference<Context> mContext;

	public AttachRemoteController(Context context) {
		mContext = new WeakReference<Context>(context);
	}

	/**
	 * 插入设置相关的key2value信息
	 * key2Values 设置中的key2value信息
	 * settingId 设置ID
	 */
	private boolean insertKey2Values(List<AttachControllerKey2ValueVO> key2Values, String settingId) {
		boolean isSucc = true;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			
			// settingId is quoted with DatabaseUtils.sqlEscapeString before it is put into the SQL
			// text, while key stays a placeholder; a null settingId becomes the text "null"
			// through String.valueOf.
			String sql = "select * from t_controller_key2value where settingId="+DatabaseUtils.sqlEscapeString(String.valueOf(settingId))+" and key=?";
			dao.insert(key2Values, false, false, sql, "key");
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}
	
	/**
	 * 插入设置相关的template信息
	 * mapInfo 设置中的template信息
	 */
	private boolean insertTemplateInfo(List<AttachControllerTemplateVO> mapInfo) {
		boolean isSucc = true;
		try {
			// Any exception is caught here and turned into false, so callers see only the flag.
			new CommonDaoImpl(mContext.get(), AttachControllerTemplateVO.class).insert(mapInfo, false, false);
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}
	
	
	/**
	 * 查询设置下的key2value的信息
	 * retVO  设置
	 */
	private void querySettingRelatedInfo(AttachControllerSettingVO retVO) {
		querySettingRelatedInfo(retVO,true);
	}
	
	/**
	 * 查询设置下的key2value的信息
	 * retVO  设置
	 * 
	 */
	private void querySettingRelatedInfo(AttachControllerSettingVO retVO, boolean isFilterAir) {
		CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);				
		String settingId = retVO.getId();
		String selection = " settingId=?";
		String orderby = " position asc";
		String[] selectionArgs = { settingId };
		List<AttachControllerKey2ValueVO> key2Values = dao.find(null, selection, selectionArgs, null, null, orderby, null);						
		// The list is cleared before it is refilled, so querying the same VO again replaces its
		// rows rather than appending duplicates.
		retVO.getKey2Values().clear();
		if (key2Values != null && key2Values.size() > 0) {
			if (isFilterAir) {
				
				// Rows arrive sorted by position ascending, so an air template keeps only its
				// lowest-position row; rows at positions 0, 1 and 2 leave just position 0.
				if(retVO.isAirTemplate()){
					retVO.getKey2Values().add(key2Values.get(0));
				}else{
					retVO.getKey2Values().addAll(key2Values);
				}
				
			} else {
				retVO.getKey2Values().addAll(key2Values);
			}
		}
	}

	/**
	 * 查询单个设置的信息
	 * id 设置的ID
	 * isSingle 是否同时查询设置下的key2value信息
	 * 
	 * return 设置
	 */
	public AttachControllerSettingVO querySingleSettingInfo(String id,boolean isSingle) {
		CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
		String[] columns = {"id",};
		String[] values = {id};
		// Looks the setting up by id alone; the result is null when no row matches.
		AttachControllerSettingVO retVO =(AttachControllerSettingVO) dao.getByColumn(columns, values, AttachControllerSettingVO.class);
		// When isSingle is true, every key2value row is loaded with no air filtering.
		if(isSingle&&retVO!=null){
			querySettingRelatedInfo(retVO,false);	
		}
		return retVO;
	}
	/**
	 * 查询用户下的设置信息
	 * userName 用户
	 * return 设置列表
	 */
	public List<AttachControllerSettingVO> querySettingInfo(String userName) {
		
		// Passes false, and querySettingRelatedInfo treats that as no air filtering, so each
		// setting gets all of its key2value rows.
		return querySettingInfo(userName,false);
	}


	/**
	 * 查询用户下的设置信息
	 * userName 用户
	 * return 设置列表
	 */
	public List<AttachControllerSettingVO> querySettingInfo(String userName,boolean isImport) {
		List<AttachControllerSettingVO> retList = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
			// Rows whose state is 3 are left out, and results are ordered by code.
			String selection = " userName=? and state <>3";
			String[] values = { userName };
			String orderBy = "code";			
			retList = dao.find(null, selection, values, null, null, orderBy, null);
			if (retList != null && retList.size() > 0) {
				for (AttachControllerSettingVO tempInfo : retList) {
					// isImport is passed as the filter flag, so true keeps only the first row of
					// air-template settings.
					querySettingRelatedInfo(tempInfo,isImport);
				}
				return retList;
			}
		} catch (Exception e) {
			// 数据库查询失败
		}
		// This is null if the query threw; if it returned an empty list, that empty list comes
		// back.
		return retList;
	}
	/**
	 * 根据设置的Key查询设置下的key2Value信息
	 * settingId  设置ID
	 * key 设置的key
	 * return key2Value信息
	 */
	public AttachControllerKey2ValueVO queryKey2ValueInfoByKey(String settingId, String key) {
		AttachControllerKey2ValueVO vo = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			String[] columns = new String[]{
				"settingId",	
				"key",
			};
			String[] values = new String[]{
				settingId,
				key,
			};
			// Matches on both settingId and key; null if absent or if the query fails.
			vo = (AttachControllerKey2ValueVO) dao.getByColumn(columns, values, AttachControllerKey2ValueVO.class);
		} catch (Exception e) {
			// 数据库查询失败
		}
		return vo;
	}
	
	/**
	 * 根据设置的Key查询用户设置下的key2Value信息
	 * userName  用户
	 * key 设置的key
	 * return key2Value信息
	 */
	public List<AbstractVO> queryUserKey2ValueInfoByKey(String userName, String key) {
		List<AbstractVO> list = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			// Joins each setting of the user with its key2value rows on a.id = b.settingId and
			// keeps only the given key, skipping settings whose state is 3.
			String sql = "select b.* from t_controller_setting a,t_controller_key2value b where a.userName=? and a.id=b.settingId and b.key=?and state <>3";
			String[] selectionArgs = new String[]{
				userName,
				key,
			};
			list = dao.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			// 数据库查询失败
		}
		return list;
	}
	
	/**
	 * 根据设置的Name查询用户设置下的key2Value信息
	 * userName  用户
	 * name 设置的Name
	 * return key2Value信息
	 */
	public List<AbstractVO> queryUserKey2ValueInfoByName(String userName, String name) {
		List<AbstractVO> list = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			// Same join as the key lookup but filtered on the key2value name column.
			String sql = "select b.* from t_controller_setting a,t_controller_key2value b where a.userName=? and a.id=b.settingId and b.name=?and state <>3";
			String[] selectionArgs = new String[]{
				userName,
				name,
			};
			list = dao.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			// 数据库查询失败
		}
		return list;
	}
	
	public boolean queryRelativeKey2ValueInfoByKey(String settingId, String key, String like) {
		boolean isRelated = false;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			// The pattern is key and like joined and wrapped in wildcards: key "ab" with like "cd"
			// gives "%abcd%", which matches any key containing "abcd" within this setting.
			String[] selectionArgs = { settingId, "%"+key+like+"%" };
			isRelated = dao.isExist("select * from t_controller_key2value where settingId=? and key like ?",selectionArgs);			
		} catch (Exception e) {
			// 数据库查询失败
		}
		return isRelated;
	}

	/**
	 * 查询用户下的新增、修改、删除的设置信息
	 * userName 用户
	 */
	public List<AttachControllerSettingVO> queryChangedSettingInfo(String userName) {
		List<AttachControllerSettingVO> retList = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
			// Returns every setting of the user whose state is not 0, each with all of its
			// key2value rows.
			String selection = " userName=? and state <>0";
			String[] values = { userName };
			retList = dao.find(null, selection, values, null, null, null, null);
			if (retList != null && retList.size() > 0) {
				for (AttachControllerSettingVO tempInfo : retList) {
					querySettingRelatedInfo(tempInfo,false);
				}
				return retList;
			}
		} catch (Exception e) {
			// 数据库查询失败
		}
		return retList;
	}

	
	/**
	 * 查询默认的遥控器信息
	 * return 默认遥控器列表
	 */
	public List<AttachControllerDefaultTypeVO> queryDefaultTypeInfo() {
		// Starts as an empty list so a failed query returns empty rather than null; a successful
		// find replaces it.
		List<AttachControllerDefaultTypeVO> retList = new ArrayList<AttachControllerDefaultTypeVO>();
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerDefaultTypeVO.class);
			String orderBy = "firstClazz asc";
			retList = dao.find(null, null, null, null, null, orderBy, null);
		} catch (Exception e) {
		}
		return retList;
	}

	/**
	 * 根据设置的类别查询支持的模板列表
	 * firstClazz 设置类别
	 */
	public List<AttachControllerTemplateVO> queryTemplateInfo(String firstClazz) {
		List<AttachControllerTemplateVO> templateList = null;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerTemplateVO.class);			
			String selection = " firstClazz=? ";
			String[] selectionArgs = { firstClazz };
			templateList = dao.find(null, selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			// 数据库查询失败
		}
		return templateList;
	}

	/**
	 * 插入默认遥控器信息
	 * typeInfoList 默认遥控器列表
	 */
	public boolean insertDefaultTypeInfo(List<AttachControllerDefaultTypeVO> typeInfoList) {
		boolean isSucc = true;
		try {
			// Types are written before their templates.
			new CommonDaoImpl(mContext.get(), AttachControllerDefaultTypeVO.class).insert(typeInfoList, false, false);
			for (AttachControllerDefaultTypeVO typeVO : typeInfoList) {
				List<AttachControllerTemplateVO> mapInfo = typeVO.getTemplateList();
				// insertTemplateInfo catches its own exceptions and returns a flag that is not
				// read here, so only the type insert or an error in this loop makes the method
				// return false.
				insertTemplateInfo(mapInfo);
			}
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 更新遥控器设置信息
	 * settingInfo 遥控器设置信息
	 */
	public boolean updateSettingInfo(AttachControllerSettingVO settingInfo) {
		boolean isSucc = true;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
			
			String where = " id=? ";
			String[] whereValue = { settingInfo.getId() };			
			// Writes the whole VO over the row with the same id.
			dao.update(settingInfo, AttachControllerSettingVO.class, where, whereValue);
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	public boolean updateSettingInfo(AttachControllerSettingVO settingInfo, int state) {
		boolean isSucc = true;
		// The state is set on the caller's object before the write, so it stays changed even when
		// the update fails and false is returned.
		settingInfo.setState(state);
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
			
			String where = " id=? ";
			String[] whereValue = { settingInfo.getId() };			
			dao.update(settingInfo, AttachControllerSettingVO.class, where, whereValue);
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 删除遥控器设置信息
	 * settingInfo 遥控器设置信息 
	 */
	public boolean deleteSettingInfo(AttachControllerSettingVO settingInfo) {
		boolean isSucc = true;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
	
			String where = "id=?";
			String[] whereValue = { settingInfo.getId() };
		    // The setting row is removed first.
		    dao.delete(settingInfo, where, whereValue);
		    
		    AttachControllerKey2ValueVO key2Value = new AttachControllerAirKey2ValueVO();
		    key2Value.setSettingId(settingInfo.getId());
		    CommonDAO key2ValueDao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);  
		    
		    where = " settingId=? ";
			// whereValue still holds the setting id, so it binds the new settingId clause. If this
			// second delete throws, the setting row delete has already been issued and the method
			// returns false.
			key2ValueDao.delete(key2Value, where, whereValue);
			
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 删除附加的品牌库信息
	 */
	public void deleteAttachBrandInfo() {
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerBrandInfo.class);
			AttachControllerBrandInfo brandInfo = new AttachControllerBrandInfo();
			// Removes every brand row whose code is not the literal "error"; in SQL, rows with a
			// NULL code fail the != test and are kept.
			String where = "code!=?";
			String[] whereValue = { "error" };
			dao.delete(brandInfo, where, whereValue);
		} catch (Exception e) {
		}

	}

	/**
	 * 删除遥控器key2value信息
	 * key2Value 遥控器key2value信息
	 * 
	 */
	public boolean deleteKey2ValueInfo(AttachControllerKey2ValueVO key2Value) {
		boolean isSucc = true;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);	
			String where = "settingId=? and key=?";
			// Prefixing with "" turns the settingId into a string, so a null id binds as "null".
			String[] whereValue = { "" + key2Value.getSettingId(), key2Value.getKey() };
			dao.delete(key2Value, where, whereValue);
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 插入设置
	 * settingInfo 遥控器设置信息
	 * 
	 */
	public boolean insertSettingInfo(AttachControllerSettingVO settingInfo) {
		boolean isSucc = true;
		try {
			List<AttachControllerKey2ValueVO> key2Values = settingInfo.getKey2Values();
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerSettingVO.class);
			// A first key with more than three "@"-separated parts marks the setting as an air
			// template; "a@b@c@d" splits into 4 and sets the flag, while "a@b@c" gives 3 and does
			// not. A null key2Values list or a null first key throws here and the method returns
			// false.
			if(key2Values.size()>0&&key2Values.get(0).getKey().contains("@")){
				String[] splits = key2Values.get(0).getKey().split("@");
				if(splits.length>3)
					settingInfo.setAirTemplate(true);
			}
			String[] columns = {"id",};
			String[] values = { settingInfo.getId() };
			
			AttachControllerSettingVO tempVO = (AttachControllerSettingVO) dao.getByColumn(columns, values, AttachControllerSettingVO.class);			
			// Upsert by id: insert when no row exists, otherwise update the existing row.
			if(tempVO==null){
				dao.insert(settingInfo, false);
			}else{
				String where = "id=?" ;
				dao.update(settingInfo, null, where, values);				
			}			
			values = new String[]{settingInfo.getUserName(),settingInfo.getCode()};
			String selection = " userName=? and code=?";			
			dao.find(null, selection, values, null, null, null, null);
			String id = settingInfo.getId(); 
			// Each key2value is stamped with the setting id before insertion, so the rows are tied
			// to this setting.
			for(AttachControllerKey2ValueVO key2Value:key2Values){
				key2Value.setSettingId(id);
			}			
			if (key2Values != null && key2Values.size() > 0) {
				// The setting write's success is assumed here; the returned flag comes only from
				// the key2value insert.
				isSucc = insertKey2Values(key2Values, id);
			}
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 插入或者更新key2Value信息
	 * infoVO key2Value信息
	 * 
	 */
	public boolean insertOrUpdateKey2ValueInfo(AttachControllerKey2ValueVO infoVO) {
		boolean isSucc = true;
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerKey2ValueVO.class);
			String[] columns = new String[]{
				"settingId",	
				"key",
			};
			String[] values = new String[]{
				String.valueOf(infoVO.getSettingId()),
				infoVO.getKey(),	
			};
			// Upsert keyed on the settingId and key pair; the same values array binds the update's
			// where clause.
			AttachControllerKey2ValueVO tempVO = (AttachControllerKey2ValueVO) dao.getByColumn(columns, values, AttachControllerKey2ValueVO.class);
			if(tempVO==null){
				dao.insert(infoVO, false);
			}else{
				String where = "settingId=? and key=?";
				dao.update(infoVO, null, where, values);
			}
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 插入品牌信息
	 * infoVOs 品牌信息列表
	 * 
	 */
	public boolean insertBrandInfo(List<AttachControllerBrandInfo> infoVOs) {
		boolean isSucc = true;
		try {
			new CommonDaoImpl(mContext.get(), AttachControllerBrandInfo.class).insert(infoVOs, true, isSucc);
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	/**
	 * 根据设置中的value值来解析value并返回设置的类别与编码值
	 * value value值
	 * 
	 */
	public String[] parseValue(String value) {
		String[] values = new String[2];
		// Splits after the first four characters: "abcdef" gives "abcd" and "ef". A value of four
		// characters or fewer leaves both entries null, and a null value throws.
		if (value.length() > 4) {
			values[0] = value.substring(0, 4);
			values[1] = value.substring(4);
		}
		return values;
	}

	/**
	 * Builds one sort entry per new setting code, recording the position of that setting in
	 * settingList and, when a default type has the same firstClazz, its description as the display
	 * name.
	 */
	public List<AttachControllerSortInfo> queryTypeControllerInfo(List<AttachControllerSettingVO> settingList) {

		/** 去除遥控器类型重复信息的List **/
		List<AttachControllerSortInfo> sortInfoList = new ArrayList<AttachControllerSortInfo>();
		/**默认遥控器信息保存List **/
		List<AttachControllerDefaultTypeVO> defaultTypeVO = this.queryDefaultTypeInfo();
		// Sorting with the elements' natural order lets the binarySearch below work; a negative
		// result means no match.
		Collections.sort(defaultTypeVO);
		int position = 0;
		for (AttachControllerSettingVO settingInfo : settingList) {
			AttachControllerSortInfo sortInfo = new AttachControllerSortInfo();
			sortInfo.setTypeCode(settingInfo.getCode());
			sortInfo.setTypePosition(position);

			// Collections.binarySearch expects sortInfoList to be sorted by
			// AttachControllerSortInfo's natural order; entries are appended in the order the
			// settings arrive.
			int index = Collections.binarySearch(sortInfoList, sortInfo);
			if (index < 0) {
				/**对默认遥控信息进行遍历,来得到firstClazzDescription **/
				AttachControllerDefaultTypeVO tempTypeVO = new AttachControllerDefaultTypeVO();
				// A probe VO carrying only firstClazz is searched for, so the match depends on how
				// AttachControllerDefaultTypeVO compares by that field.
				tempTypeVO.setFirstClazz(settingInfo.getCode());
				int typeIndex = Collections.binarySearch(defaultTypeVO, tempTypeVO);
				if (typeIndex >= 0) {
					tempTypeVO = defaultTypeVO.get(typeIndex);
					String typeName = tempTypeVO.getFirstClazzDescription();
					sortInfo.setTypeName(typeName);//设置页面显示的TypeName
				}
				sortInfoList.add(sortInfo);
			}
			// Position counts every setting, including those whose code was already present, so a
			// stored position is the setting's index in settingList.
			position++;
		}
		return sortInfoList;
	}

	public void refreshRemoteInfo(String userName, List<AttachControllerSettingVO> settings, List<AttachControllerSortInfo> sortInfos) {
		List<AttachControllerSettingVO> controllers = this.querySettingInfo(userName);
		// A failed query counts as no settings.
		if (controllers == null) {
			controllers = new ArrayList<AttachControllerSettingVO>();
		}
		// Runs before settings is filled, so a setting absorbed into its pair is not shown as a
		// separate entry.
		this.filterTVSTB(controllers);
		settings.clear();
		// 查询自己的遥控器
		if (controllers != null) {
			settings.addAll(controllers);
		}
		sortInfos.clear();
		// 查询要显示的设置类型列表
		List<AttachControllerSortInfo> controllerSortInfo = this.queryTypeControllerInfo(controllers);
		if (controllerSortInfo != null) {
			sortInfos.addAll(controllerSortInfo);
		}

	}

	/**
	 * Only the first setting with code "01" and a non-null combSettingId is handled. The setting
	 * with that id is attached to it and then removed from the caller's list. When no setting has
	 * that id, nothing is attached or removed.
	 */
	public void filterTVSTB(List<AttachControllerSettingVO> controllers) {
		String flag = null;
		AttachControllerSettingVO stb = null;
		for (AttachControllerSettingVO settingVO : controllers) {
			if ("01".equals(settingVO.getCode())) {
				flag = settingVO.getCombSettingId();
				if (flag != null) {
					stb = this.getControllersByFlag(controllers, flag);
					settingVO.setCombSettingVO(stb);
					break;
				}
			}
		}
		if (stb != null) {
			// Removal happens after the loop, so the list is not changed while it is being
			// iterated.
			controllers.remove(stb);
		}
	}

	public AttachControllerSettingVO getControllersByFlag(List<AttachControllerSettingVO> controllers, String flag) {
		AttachControllerSettingVO settingVO = null;
		for (AttachControllerSettingVO temp : controllers) {
			// Returns the first setting whose id equals flag; a setting with a null id throws
			// here.
			if (temp.getId().equals(flag)) {
				settingVO = temp;
				break;
			}
		}
		return settingVO;
	}
	
	/**
	 * 在品牌库中根据key查询品牌信息列表
	 * @param brandInfos  AbstractVO
	 * @param code 遥控器代码
	 * @param brand 遥控器品牌
	 * 
	 * return cousor
	 */
	public Cursor queryBrandInfoByKey(List<AbstractVO> brandInfos,String code,String brand) {
		Cursor cursor = null;//返回的游标
		try {
			CommonDAO dao = new CommonDaoImpl(mContext.get(), AttachControllerBrandInfo.class);
			/** String buffer 保存品牌信息的sql条件 **/
			StringBuffer sb = new StringBuffer();
			/** sql条件的参数 **/
			List<String> args = new ArrayList<String>();
			String orderBy  = null;
			String groupBy = null;
			// The selection is built only from non-null arguments; with both null it stays empty
			// and selectionArgs is null, so no filter is applied.
			if(code != null){			
				/** 遥控器类型 **/
				sb.append(" code=? ");
				args.add(code);
			}
			//品牌不为空，需按关键字排序
			if(brand!=null){ 
			
				/** 品牌 **/
				sb.append(code != null ? " and secondClazz=?" : " secondClazz=?");
				args.add(brand);
			    // 按设备关键字排序
			   orderBy = "  typeKey";
		   }else{
			   //排列品牌时根据品牌分组查询结果
			   groupBy = " secondClazz ";
			   orderBy = " key";
		   }
		String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);
		// The Cursor goes back to the caller, who is responsible for closing it; on any exception
		// the trace is printed and null is returned.
		cursor = dao.findCursor(null, sb.toString(), selectionArgs, groupBy, null, orderBy, null, brandInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
