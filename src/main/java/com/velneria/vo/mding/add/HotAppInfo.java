/*
 * Holder with public fields only for an app entry: ids, image Uri and URLs, package name, state,
 * sort key, shop details and two flags, with isUserPicLoading starting false.
 */
package com.velneria.vo.mding.add;

import android.net.Uri;

public class HotAppInfo {
	public static final String eading_zhAppId = "001";
	public static final String eading_enAppId = "004";
	public int id;
	public Uri imageUri;
	public String appId;
	public String pictureUrl;
	public String url;
	public String appurl;
	public String packageName;
	public int state;
	public String sort;
	public String shopName;
	public String shopRemark;
	public String shopNumber;
	public String shopSize;
	public boolean isUp;

	public boolean isUserPicLoading = false;
}
