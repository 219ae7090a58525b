/*
 * Top-level Gson result: adverts, store groups, and three FeeBean entries that share one
 * title-and-discount shape.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeResult {
	@SerializedName("advert")
	public List<AdvertBean> Adverts;
	@SerializedName("fee")
	public FeeBean Fee;
	@SerializedName("weixin")
	public FeeBean Weixin;
	@SerializedName("alipay")
	public FeeBean Alipay;
	@SerializedName("list")
	public List<StoreGroupBean> storeGroups;
}
