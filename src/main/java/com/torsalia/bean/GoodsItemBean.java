/*
 * One goods line read by Gson: id, name, price, quantity and total, all kept as unparsed strings.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsItemBean {
	@SerializedName("pid")
	public String PID;
	@SerializedName("name")
	public String Name;
	@SerializedName("price")
	public String Price;
	@SerializedName("number")
	public String Number;
	@SerializedName("total")
	public String Total;
}
