/*
 * Gson-mapped counters, all kept as strings, covering income, coupons, order stages and comments.
 * HasTodo is false when Utils.textIsNull flags the pending count or it equals "0". CouponCountText
 * returns "" in the matching cases; otherwise it returns the count followed by 张代金券.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Utils;

public class CountBean {
	@SerializedName("id")
	public String ID;
	@SerializedName("money")
	public String Income;
	@SerializedName("coupon")
	public String CouponCount;
	@SerializedName("update")
	public String LastUpdate;

	@SerializedName("precount")
	public String TodoCount;
	@SerializedName("ingcount")
	public String DoingCount;
	@SerializedName("order")
	public String DoneCount;

	@SerializedName("comment")
	public String CommentSum;
	@SerializedName("time")
	public String CommentCount;

	public boolean HasTodo() {
		if (Utils.textIsNull(TodoCount) || TodoCount.equals("0")) {
			return false;
		}

		return true;
	}

	public String CouponCountText() {
		if (Utils.textIsNull(CouponCount) || CouponCount.equals("0")) {
			return "";
		}

		return CouponCount + "张代金券";
	}
}
