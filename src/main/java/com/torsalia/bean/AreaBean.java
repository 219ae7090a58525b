/*
 * Gson-mapped area entry holding an id and a display name.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class AreaBean {
	@SerializedName("id")
	public String AreaId;
	@SerializedName("name")
	public String AreaName;
}
