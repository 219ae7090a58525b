/*
 * Gson-mapped holder for one name string from the key name.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsData {
	@SerializedName("name")
	public String Name;
}
