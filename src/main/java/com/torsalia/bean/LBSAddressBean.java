/*
 * Gson-mapped location and address parts, including coordinates, all kept as strings; each JSON
 * key matches its field name exactly, including capitals.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class LBSAddressBean {

    /**
     * Longitude and latitude stay text, so callers must parse them before any arithmetic; the key
     * spelling must match the server's JSON or the value stays null.
     */
    @SerializedName("coordLongtitude")
    public String coordLongtitude;

    @SerializedName("coordLatitude")
    public String coordLatitude;

    @SerializedName("Province")
    public String Province;

    @SerializedName("City")
    public String City;

    @SerializedName("CityCode")
    public String CityCode;

    @SerializedName("AdCode")
    public String AdCode;

    @SerializedName("Township")
    public String Township;

    @SerializedName("Neighborhood")
    public String Neighborhood;

    @SerializedName("BusinessArea")
    public String BusinessArea;

    @SerializedName("Building")
    public String Building;

    @SerializedName("District")
    public String District;

    @SerializedName("Crossroad")
    public String Crossroad;

    @SerializedName("StreetName")
    public String StreetName;

    @SerializedName("StreetNumber")
    public String StreetNumber;

    @SerializedName("Road")
    public String Road;

    @SerializedName("Address")
    public String Address;

}
