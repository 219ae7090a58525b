/*
 * A name and a picture string, read by Gson from the keys name and pic.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class SuperMartBean {
	@SerializedName("name")
	public String Name;
	@SerializedName("pic")
	public String ThumbUrl;
}
