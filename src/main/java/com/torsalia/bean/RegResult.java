/*
 * Gson result holding an int result code, a description and a nested UserBean.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class RegResult {
	@SerializedName("result")
	public int result;
	@SerializedName("description")
	public String description;
	@SerializedName("user")
	public UserBean user;
}
