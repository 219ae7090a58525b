/*
 * Gson bean for a city: the JSON id and name fill ID and Name.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class CityData {
	@SerializedName("id")
	public String ID;
	@SerializedName("name")
	public String Name;
}
