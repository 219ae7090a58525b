/*
 * Gson-mapped category with an id, a name and nested subitems, forming a tree of the same type.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryBean {
	@SerializedName("id")
	public String ID;
	@SerializedName("name")
	public String Name;
	@SerializedName("subitems")
	public List<CategoryBean> SubItems;

	public CategoryBean() {

	}
}
