/*
 * Gson wrapper whose items array lists AreaBean entries.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaResult {
	@SerializedName("items")
	public List<AreaBean> Items;
}
