/*
 * Top-level list of ScopeBean trees read from the key items.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScopeResult {
	@SerializedName("items")
	public List<ScopeBean> Items;
}
