/*
 * Recursive node: each scope has a name, an id and child scopes of the same type, nested to any
 * depth.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScopeBean {
	@SerializedName("items")
	public List<ScopeBean> Items;
	@SerializedName("name")
	public String Name;
	@SerializedName("id")
	public String UID;
}
