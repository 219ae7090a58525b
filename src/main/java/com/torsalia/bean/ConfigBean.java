/*
 * Gson-mapped configuration payload: a version string, lists of color and model names, and lists
 * of CityData and GoodsTypeData entries.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigBean {
	@SerializedName("ver")
	public String Version;
	@SerializedName("color")
	public List<String> Colors;
	@SerializedName("model")
	public List<String> Models;
	@SerializedName("cities")
	public List<CityData> Cities;
	@SerializedName("goods")
	public List<GoodsTypeData> GoodsTypes;
}
