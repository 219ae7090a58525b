/*
 * Gson-mapped advert entry: an image url, the id and type of the linked item, and a tag.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class AdvertBean {
	@SerializedName("url")
	public String ImageUrl;
	@SerializedName("itemId")
	public String ItemId;
	@SerializedName("itemType")
	public String ItemType;
	@SerializedName("tag")
	public String Tag;
}
