/*
 * Gson-mapped counts kept as strings, read from keys ingcount and coupon.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class CounterBean {
	@SerializedName("ingcount")
	public String DoingCount;
	@SerializedName("coupon")
	public String CouponCount;
}
