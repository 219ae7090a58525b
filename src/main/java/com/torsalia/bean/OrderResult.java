/*
 * A Gson-mapped list of orders plus the ints Next and NextPage, which stay 0 when absent.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResult {
	@SerializedName("next")
	public int Next;
	@SerializedName("nextPage")
	public int NextPage;
	@SerializedName("list")
	public List<OrderBean> list;
}
