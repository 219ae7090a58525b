package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One comment entry: Type is "string" (note), "star" (rating) or "radio" ("1" or "0").
 */
public class CommentData {
	@SerializedName("type")
	public String Type;
	@SerializedName("value")
	public String Value;
}
