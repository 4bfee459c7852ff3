/*
 * Serializable bean for one entry of the hot-app list reply. JsonHotAppListRetInfo holds a list of
 * these. Every field is a string stored as given, with no parsing or checks, so any conversion to
 * numbers or links happens in the code that reads it.
 */
package com.velneria.vo.asyncJson.mding.add;

import java.io.Serializable;

/**
 * 热门应用列表中的一个应用 (nailShop), the fields HotAppInfo is filled from.
 */
public class JsonHotAppItemRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appid; // 应用ID
	/**
	 * sort is held as text, so comparing two values as strings puts "10" before "9".
	 */
	private String sort; // 排序
	private String shopName; // 名称
	private String shopRemark; // 说明
	/**
	 * shopNumber and shopSize are text as well, so any arithmetic on them needs parsing first, and
	 * parsing can fail on empty or non-numeric values.
	 */
	private String shopNumber; // 下载次数
	private String shopSize; // 大小
	private String pictureUrl; // 图标地址
	private String url; // 下载地址 (ActivityAddHot downloads it)
	private String appurl; // 详情地址 (shown as web_url)
	private String packageName; // 包名

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopRemark() {
		return shopRemark;
	}

	public void setShopRemark(String shopRemark) {
		this.shopRemark = shopRemark;
	}

	public String getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(String shopNumber) {
		this.shopNumber = shopNumber;
	}

	public String getShopSize() {
		return shopSize;
	}

	public void setShopSize(String shopSize) {
		this.shopSize = shopSize;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
