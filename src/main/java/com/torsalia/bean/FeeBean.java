/*
 * Holds a title and a discount, both strings, read by Gson.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class FeeBean {
	@SerializedName("title")
	public String Title;
	@SerializedName("discount")
	public String Discount;
}
