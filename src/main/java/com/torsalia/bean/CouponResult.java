/*
 * Wraps the coupon list that Gson reads from the key items.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponResult { //代金券Result
	@SerializedName("items")
	public List<CouponBean> Items; //代金券列表
}
