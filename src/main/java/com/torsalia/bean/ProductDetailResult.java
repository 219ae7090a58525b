/*
 * Pairs one product detail with a list of recommended products, both using the ProductBean
 * mapping.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailResult { //商品详情页Bean
	@SerializedName("detail")
	public ProductBean ProductDetail; //商品详情
	@SerializedName("recommend")
	public List<ProductBean> Recommends; //商品推荐列表
}
