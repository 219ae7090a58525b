/*
 * Gson-mapped delivery address with contact details. AreaScopeName joins the area names with
 * single spaces, and AreaFullName appends the street address after one further space.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBean {
	@SerializedName("address")
	public String Address;
	@SerializedName("areaId")
	public String AreaId;
	@SerializedName("areaNames")
	public List<String> AreaNames;
	@SerializedName("contact_name")
	public String ContactName;
	@SerializedName("contact_phone")
	public String ContactPhone;

	public String AreaFullName(){
		String name = AreaScopeName();
		if(name.length() > 0){
			name += " ";
		}
		if(Address != null){
			name += Address;
		}
		return name;
	}
	
	public String AreaScopeName(){
		String name = "";
		if(AreaNames != null){
			for(String s : AreaNames){
				name += s + " ";
			}
		}
		if(name.length()>0){
			// Cuts the space left after the last name; for example, [A, B] gives "A B" rather than
			// "A B ".
			name = name.substring(0, (name.length() - " ".length()));
		}
		return name;
	}
}
