/*
 * Gson bean for a comment reply: its items array becomes a list of CommentData.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResult {
	@SerializedName("items")
	public List<CommentData> items;
}
