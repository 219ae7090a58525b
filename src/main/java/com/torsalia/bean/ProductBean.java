/*
 * Gson-mapped product record covering normal, time-limited and discounted prices, kept as unparsed
 * strings.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductBean implements Comparable<ProductBean>{
	@SerializedName("pid")
	public String PID;
	@SerializedName("name")
	public String Name;
	@SerializedName("bigCat")
	public String Category;
	@SerializedName("smallCat")
	public String SubCategory;
	@SerializedName("number")
	public String Number;//商品数量
	/**
	 * Like ProductIndex below, this int stays 0 when its key is absent.
	 */
	@SerializedName("numInCart")
	public int NumberInCart;//购物车中的商品数量
	@SerializedName("standard")
	public String Standard;
	@SerializedName("price")
	public String Price;
	@SerializedName("desc")
	public List<String> Notes;
	@SerializedName("thumb")
	public List<String> Thumbs;
	@SerializedName("starttime")
	public String StartTime;//限购商品的起售和结束时间
	@SerializedName("endtime")
	public String EndTime;
	@SerializedName("timeNumber")
	public String TimeNumber;//限购商品的剩余件数
	@SerializedName("timeprice")
	public String TimePrice;//限购商品的价格
	@SerializedName("timetype")
	public String TimeType; //限购商品的类型

	@SerializedName("realPrice")
	public String RealPrice; //折扣价格
	@SerializedName("productId")
	public String ProductId; //商品编号
	@SerializedName("index")
	public int ProductIndex; //商品在商品列表中的索引
	@SerializedName("supermarketId")
	public String SupermarketId; //超级马特ID

	@SerializedName("supermarketName")
	public String SupermarketName; //超级马特名称

	@SerializedName("productCategory")
	public String ProductCategory; //商品类型
	@SerializedName("isShow")
	public String IsShow; //客户是否能够看到本商品

	@Override
	public int compareTo(ProductBean other) {
		// Sorts by supermarket, then by name, through one combined string. The comparison is
		// character by character, so "10&x" sorts before "9&x", and a null field is compared as
		// the text null instead of throwing.
		String sCombine1 = SupermarketId+"&"+Name;
		String sCombine2 = other.SupermarketId+"&"+other.Name;
		return sCombine1.compareTo(sCombine2);
	}

}
