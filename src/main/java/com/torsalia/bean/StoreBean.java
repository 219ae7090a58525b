/*
 * Gson-mapped store record with its products, categories, shipping price and shipping time window
 * as strings; one helper formats the order count.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreBean {
	@SerializedName("pid")
	public String PID;
	@SerializedName("name")
	public String Name;
	@SerializedName("thumb")
	public String ThumbUrl;
	@SerializedName("desc")
	public String Description;
	@SerializedName("startprice")
	public String MinPrice;
	@SerializedName("category")
	public String Category;	
	@SerializedName("categoryid")
	public String CategoryId;	
	@SerializedName("loc")
	public String LocationId;
	@SerializedName("locname")
	public String LocationName;
	@SerializedName("phone")
	public String Phone;
    @SerializedName("rating")
    public String Rating;//评价等级
	@SerializedName("products")
	public List<ProductBean> Products;
	@SerializedName("prodcat")
	public List<CategoryBean> Categories;
	@SerializedName("orderNumber")
	public String OrderNumber; //超级马特订单数量

	@SerializedName("locprice")
	public String ShippingPrice; //送货费用
	@SerializedName("locstarttime")
	public String ShippingStartTime;
	@SerializedName("locendtime")
	public String ShippingEndTime;

	public String OrderNumberText(){
		// Only null or the exact text "0" hides the count, so "00" still shows as "00单", and "12"
		// becomes "12单".
		if(OrderNumber==null || OrderNumber.equals("0"))
			return "";
		return OrderNumber+"单";
	}
}
