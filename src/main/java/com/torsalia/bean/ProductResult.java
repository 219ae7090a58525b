/*
 * One product list read by Gson; Next and NextPage are ints that stay 0 when absent.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResult { //商品Result
	@SerializedName("list")
	public List<ProductBean> Items; //商品列表
	@SerializedName("next")
	public int Next;
	@SerializedName("nextPage")
	public int NextPage;
}
