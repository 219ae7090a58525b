/*
 * Reads a status string and a reward list of strings through Gson.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrePayStatusBean { //支付状态Bean
	@SerializedName("status")
	public String Status;

	@SerializedName("reward")
	public List<String> Reward; //返回的代金券列表
}
