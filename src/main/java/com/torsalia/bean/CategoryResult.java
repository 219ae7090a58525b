/*
 * Gson wrapper whose items array holds the top-level CategoryBean entries.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResult {
	@SerializedName("items")
	public List<CategoryBean> Items;
}
