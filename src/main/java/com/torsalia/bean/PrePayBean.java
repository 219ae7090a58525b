/*
 * Gson-mapped prepay fields used to start a payment: app, partner and prepay ids, a nonce, a
 * timestamp, a signature and a separate query string. Every value is a string and none is checked
 * here.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

public class PrePayBean { //支付预订单Bean
	@SerializedName("method")
	public String Method;
	@SerializedName("appId")
	public String AppId;
	@SerializedName("partnerId")
	public String PartnerId;
	@SerializedName("prepayId")
	public String PrepayId;
	@SerializedName("catId")
	public String CatId;
	@SerializedName("nonceStr")
	public String NonceStr;
	@SerializedName("timeStamp")
	public String TimeStamp;
	@SerializedName("sign")
	public String Sign;
	@SerializedName("queryString")
	public String AliPayQueryString;
}
