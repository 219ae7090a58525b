/*
 * Gson-mapped app and device profile: app and API versions, OS and model, screen size, coordinates
 * with their resolved address parts, two layout heights and three FeeBean settings. PathAnimation
 * reads ScreenHeight from the instance that BaseApplication holds.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class AppBean {
	@SerializedName("appId")
	public String ApplicationId;

	@SerializedName("appVersion")
	public String AppVersion;

	@SerializedName("appVersionCode")
	public int AppVersionCode;

	@SerializedName("osVersion")
	public String OSVersion;

	@SerializedName("apiVersion")
	public String ApiVersion;

	@SerializedName("os")
	public String OS;

	@SerializedName("model")
	public String Model;

	@SerializedName("screenWidth")
	public int ScreenWidth;

	@SerializedName("screenHeight")
	public int ScreenHeight;

	@SerializedName("longitude")
	public double Longitude;

	@SerializedName("latitude")
	public double Latitude;

	@SerializedName("location_province")
	public String LocationProvince;

	@SerializedName("location_city")
	public String LocationCity;

	@SerializedName("location_district")
	public String LocationDistrict;

	@SerializedName("location_township")
	public String LocationTownship;

	@SerializedName("location_address")
	public String LocationAddress;

	@SerializedName("avertHeight")
	public int AdvertHeight;

	@SerializedName("thumbHeight")
	public int ThumbHeight;

	@SerializedName("fee")
	public FeeBean Fee;

	@SerializedName("alipay")
	public FeeBean Alipay;

	@SerializedName("weixin")
	public FeeBean Weixin;

	/**
	 * The explicit no-arg constructor lets Gson instantiate the class, leaving fields at 0 or null
	 * when their keys are absent.
	 */
	public AppBean() {

	}
	
}
