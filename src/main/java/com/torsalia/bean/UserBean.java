/*
 * Gson-mapped user record; Type, Gender and Status are ints that stay 0 when their keys are
 * absent. FullName joins the name with the honorific from GenderName.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Const;

public class UserBean {
	@SerializedName("id")
	public String Id;
	@SerializedName("name")
	public String Name;
	@SerializedName("type")
	public int Type;//用户类型
	@SerializedName("avatarimage")
	public String AvatarImage;
	@SerializedName("avatarimage_small")
	public String AvatarImageSmall;
	@SerializedName("avatarimage_big")
	public String AvatarImageBig;
	@SerializedName("idimage")
	public String IDImage;
	@SerializedName("gender")
	public int Gender;
	@SerializedName("areaid")
	public String AreaId;
	@SerializedName("areaname")
	public String AreaName;
	@SerializedName("address")
	public String Address;
	@SerializedName("phone")
	public String Phone;
	@SerializedName("note")
	public String Note;
	@SerializedName("xgpushtoken")
	public String XGPushToken;
	@SerializedName("status")
	public int Status;
	@SerializedName("code")
	public String Code;
	@SerializedName("pushtoken")
	public String PushToken;

	/**
	 * Only GENDER_MALE yields 先生. Any other value, including an absent 0, yields 女士.
	 */
	public String GenderName(){
		return (Gender==Const.GENDER_MALE)?"先生":"女士";
	}
	public String FullName(){
		String sFullName = "";
		// A null or empty name gives an empty string with no honorific; otherwise "X" with a male
		// gender gives "X先生".
		if(Name!=null && Name.length()>0){
			sFullName = sFullName + Name;
			sFullName = sFullName + GenderName();
		}
		return sFullName;
	}	
}
