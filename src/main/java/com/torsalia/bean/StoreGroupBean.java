/*
 * Named group whose store list is read from the key item into Stores.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreGroupBean{
	@SerializedName("uid")
	public String UID;
	@SerializedName("name")
	public String Name;
	@SerializedName("item")
	public List<StoreBean> Stores;
}
