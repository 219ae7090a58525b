/*
 * Gson-mapped place record whose two helpers join county, town and village names into display
 * strings, skipping parts that Utils.textIsNull flags.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Utils;

public class LocationData {
	@SerializedName("pid")
	public String PID;
	@SerializedName("provinceName")
	public String ProvinceName;
	@SerializedName("cityName")
	public String CityName;
	@SerializedName("countyName")
	public String CountyName;
	@SerializedName("townName")
	public String TownName;
	@SerializedName("villageName")
	public String VillageName;
	@SerializedName("startlcode")
	public String StartLCode;
	@SerializedName("endlcode")
	public String EndLCode;
	@SerializedName("startname")
	public String StartName;
	@SerializedName("endname")
	public String EndName;
	@SerializedName("startExtend")
	public String StartExtend;
	@SerializedName("endExtend")
	public String EndExtend;
	public String ShortName(){
		String sName = "";
		if(!Utils.textIsNull(TownName))
			sName += TownName;
		if(!Utils.textIsNull(VillageName))
			sName += (" " + VillageName);
		// When town and village are both blank this falls back to CountyName, which may itself be
		// null. If only the village is set, the result starts with a space, e.g. " V".
		if(Utils.textIsNull(sName))
			sName = CountyName;
		return sName;
	}
	/**
	 * Unlike ShortName there is no fallback: parts are joined with single spaces, so a blank
	 * county leaves a leading space, e.g. " T V".
	 */
	public String FullName(){
		String sName = "";
		if(!Utils.textIsNull(CountyName))
			sName += CountyName;
		if(!Utils.textIsNull(TownName))
			sName += (" " + TownName);
		if(!Utils.textIsNull(VillageName))
			sName += (" " + VillageName);
		return sName;
	}
}
