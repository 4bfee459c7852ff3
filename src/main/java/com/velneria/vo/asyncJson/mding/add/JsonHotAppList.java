/*
 * Request body with no fields of its own; everything it sends comes from BaseJsonInfo.
 */
package com.velneria.vo.asyncJson.mding.add;

import com.velneria.vo.json.BaseJsonInfo;

/**
 * 热门应用请求 (nailShop); carries only the session.
 */
public class JsonHotAppList extends BaseJsonInfo {
	private static final long serialVersionUID = 1L;
}
