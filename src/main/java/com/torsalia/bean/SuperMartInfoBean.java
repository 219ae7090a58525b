/*
 * Order-level details: goods lines, a total kept as a string, the nested SuperMartBean, and a
 * contact name and phone. FirstOrder and Logistic are ints that stay 0 when absent.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuperMartInfoBean {
	@SerializedName("firstorder")
	public int FirstOrder;
	@SerializedName("item")
	public List<GoodsItemBean> Items;
	@SerializedName("logistic")
	public int Logistic;
	@SerializedName("total")
	public String TotalAmount;
	@SerializedName("super")
	public SuperMartBean SuperMart;
	@SerializedName("name")
	public String UserName;
	@SerializedName("phone")
	public String UserPhone;
}
