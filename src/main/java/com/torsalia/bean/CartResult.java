/*
 * Holds a cart in two independent forms, and no method links them. One is a flat Products list
 * keyed by PID, used by the single-argument add, minus, count, amount and json2Post methods. The
 * other is a Stores list of StoreBean groups keyed by store PID and product ProductId, used by the
 * remaining methods. Quantities live in each ProductBean's NumberInCart, and both forms serialize
 * to the same storeid/items JSON shape.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartResult {
	@SerializedName("date")
	public String Date;
	@SerializedName("stores")
	public List<StoreBean> Stores;
	@SerializedName("products")
	public List<ProductBean> Products;

	/**
	 * Linear search by PID. As a side effect it replaces a null Products with an empty list, which
	 * addProduct relies on before calling Products.add. Every entry needs a non-null PID.
	 */
	public ProductBean findProductById(String productId) {
		if (Products != null) {
			for (ProductBean bean : Products) {
				if (bean.PID.equals(productId)) {
					return bean;
				}
			}
		} else {
			Products = new ArrayList<ProductBean>();
		}

		return null;
	}

	/**
	 * Stores a copy with count 1 rather than the caller's bean. A repeat add of the same PID only
	 * increments, so adding p1 twice leaves one entry with NumberInCart 2.
	 */
	public void addProduct(ProductBean productBean) {
		ProductBean bean = findProductById(productBean.PID);
		if (bean == null) {
			ProductBean newProduct = new ProductBean();
			newProduct.PID = productBean.PID;
			newProduct.SupermarketId = productBean.SupermarketId;
			newProduct.SupermarketName = productBean.SupermarketName;
			newProduct.ProductId = productBean.ProductId;
			newProduct.Name = productBean.Name;
			newProduct.RealPrice = productBean.RealPrice;
			newProduct.Price = productBean.Price;
			newProduct.Thumbs = productBean.Thumbs;
			newProduct.NumberInCart = 1;

			Products.add(newProduct);
		} else {
			bean.NumberInCart++;
		}
	}

	/**
	 * Decrements the entry with the same PID and drops it once the count falls below 1; an unknown
	 * PID changes nothing.
	 */
	public void minusProduct(ProductBean productBean) {
		ProductBean bean = findProductById(productBean.PID);
		if (bean != null) {
			bean.NumberInCart--;
			if (bean.NumberInCart < 1) {
				Products.remove(bean);
			}
		}
	}

	/**
	 * Same as minusProduct, but takes the PID directly.
	 */
	public void minusProductById(String pid) {
		ProductBean bean = findProductById(pid);
		if (bean != null) {
			bean.NumberInCart--;
			if (bean.NumberInCart < 1) {
				Products.remove(bean);
			}
		}
	}

	/**
	 * Totals NumberInCart over all entries; a null list is replaced by an empty one and counts as
	 * 0.
	 */
	public int NumberInCart() {
		int count = 0;

		if (Products == null) {
			Products = new ArrayList<ProductBean>();
		} else {
			count = 0;
			for (ProductBean bean : Products) {
				count += bean.NumberInCart;
			}
		}

		return count;
	}

	/**
	 * Returns the entry's count, first resetting a negative count to 0 in place; returns 0 when
	 * the PID is absent.
	 */
	public int NumberInCartById(String productId) {
		int count = 0;

		if (Products != null) {
			for (ProductBean bean : Products) {
				if (bean.PID.equals(productId)) {
					if (bean.NumberInCart < 0) {
						bean.NumberInCart = 0;
					}
					return bean.NumberInCart;
				}
			}
		} else {
			Products = new ArrayList<ProductBean>();
		}

		return count;
	}

	/**
	 * Sums RealPrice times count, then formats the result through Utils.formatNumber with 2. For
	 * example, "3.50" x 2 plus "1.25" x 1 gives 8.25. A null or non-numeric price throws from
	 * Float.parseFloat.
	 */
	public String originAmount() {
		String amt = "";
		if (Products == null) {
			Products = new ArrayList<ProductBean>();
			amt = "0.00";
		} else {
			float sum = 0;
			for (ProductBean pBean : Products) {
				sum += Float.parseFloat(pBean.RealPrice) * pBean.NumberInCart;
			}
			amt = Utils.formatNumber(sum + "", 2);
		}

		return amt;
	}

	/**
	 * Same as originAmount, but sums Price.
	 */
	public String saleAmount() {
		String amt = "";
		if (Products == null) {
			Products = new ArrayList<ProductBean>();
			amt = "0.00";
		} else {
			float sum = 0;
			for (ProductBean pBean : Products) {
				sum += Float.parseFloat(pBean.Price) * pBean.NumberInCart;
			}
			amt = Utils.formatNumber(sum + "", 2);
		}

		return amt;
	}

	/**
	 * Builds a list of store objects, each holding storeid and an items array of pnum, pid and
	 * price entries. The price comes from RealPrice, and pnum is written as a string. Any
	 * exception, including a null Products, is swallowed and returns "".
	 */
	public String json2Post() {
		String userData = "";

		try {
			// Sorts Products in place. Grouping depends on equal SupermarketIds being adjacent
			// afterwards, because a new store object starts whenever the id differs from the
			// previous product's.
			Collections.sort(Products);

			JSONArray jsonArray = new JSONArray();
			JSONArray arrProd = new JSONArray();
			String preStoreId = "";

			for (ProductBean pBean : Products) {
				if (!preStoreId.equals(pBean.SupermarketId)) {
					preStoreId = pBean.SupermarketId;

					JSONObject sJson = new JSONObject();
					sJson.put("storeid", pBean.SupermarketId);
					arrProd = new JSONArray();
					// sJson keeps the array itself, so products appended to arrProd afterwards
					// land under this store.
					sJson.put("items", arrProd);

					jsonArray.put(sJson);
				}

				JSONObject pJson = new JSONObject();
				pJson.put("pnum", "" + pBean.NumberInCart);
				pJson.put("pid", pBean.PID);
				pJson.put("price", pBean.RealPrice);
				arrProd.put(pJson);
			}

			userData = jsonArray.toString();
		} catch (Exception e) {
		}

		return userData;
	}
	
	
	/**
	 * Only increments an existing product matched by store PID and ProductId; it never creates
	 * entries, and Stores must be non-null.
	 */
	public void addProductById(String storeId, String productId) {
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if (sBean.PID.equals(storeId)) {
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					if (pBean.ProductId.equals(productId)) {
						pBean.NumberInCart++;
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Builds copies with count 1 first. If both the store and the product match, the existing
	 * count is incremented. If only the store matches, the product is appended. If nothing
	 * matches, the new store is appended holding the product. A null Stores is created first.
	 */
	public void addProduct(StoreBean storeBean, ProductBean productBean) {
		StoreBean newStore = new StoreBean();
		newStore.PID = storeBean.PID;
		newStore.Name = storeBean.Name;
		newStore.ThumbUrl = storeBean.ThumbUrl;
		newStore.Products = new ArrayList<ProductBean>();

		ProductBean newProduct = new ProductBean();
		newProduct.PID = productBean.PID;
		newProduct.SupermarketId = productBean.SupermarketId;
		newProduct.ProductId = productBean.ProductId;
		newProduct.Name = productBean.Name;
		newProduct.RealPrice = productBean.RealPrice;
		newProduct.Price = productBean.Price;
		newProduct.Thumbs = productBean.Thumbs;
		newProduct.NumberInCart = 1;

		if (Stores != null) {
			int len = Stores.size();
			for (int k = 0; k < len; k++) {
				StoreBean sBean = Stores.get(k);
				if (sBean.PID.equals(newStore.PID)) {
					int mlen = sBean.Products.size();
					for (int m = 0; m < mlen; m++) {
						ProductBean pBean = sBean.Products.get(m);
						if (pBean.ProductId.equals(newProduct.ProductId)) {
							pBean.NumberInCart++;
							return;
						}
					}
					sBean.Products.add(newProduct);
					return;
				}
			}
			
			Stores.add(newStore);
			newStore.Products.add(newProduct);
		} else {
			Stores = new ArrayList<StoreBean>();
			Stores.add(newStore);
			newStore.Products.add(newProduct);
		}
	}
	/**
	 * Decrements the matching product and clamps it at 0; at 0 the product is removed, and its
	 * store too once the store is empty. Every removal is followed by a return, so the index loops
	 * never continue with a stale len or mlen.
	 */
	public void removeProductById(String storeId, String productId) {
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if (sBean.PID.equals(storeId)) {
				if(sBean.Products.size() == 0)
					return;
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					if (pBean.ProductId.equals(productId)) {
						pBean.NumberInCart--;
						
						if(pBean.NumberInCart < 0)
							pBean.NumberInCart = 0;
						
						if(pBean.NumberInCart == 0){
							sBean.Products.remove(pBean);
							if(sBean.Products.size() == 0){
								Stores.remove(sBean);
								return;
							}
						}
						
						return;
					}
				}
			}
		}
		
	}
	
	/**
	 * Same as removeProductById, but keyed by the product's SupermarketId and ProductId, and it
	 * does nothing when Stores is null or empty.
	 */
	public void removeProduct(ProductBean productBean){
		if(Stores == null || Stores.size() < 1)
			return;
		
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if (sBean.PID.equals(productBean.SupermarketId)) {
				if(sBean.Products.size() == 0)
					return;
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					if (pBean.ProductId.equals(productBean.ProductId)) {
						pBean.NumberInCart--;
						
						if(pBean.NumberInCart < 0)
							pBean.NumberInCart = 0;
						
						if(pBean.NumberInCart == 0){
							sBean.Products.remove(pBean);
							if(sBean.Products.size() == 0){
								Stores.remove(sBean);
								return;
							}
						}
						
						return;
					}
				}
			}
		}
		
	}
	/**
	 * Totals counts across all stores, skipping stores whose Products is null; returns 0 when
	 * Stores is null or empty.
	 */
	public int NumberInCart2() {
		int iCount = 0;
		if(Stores == null || Stores.size() < 1)
			return iCount;
		
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if(sBean.Products != null){
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					
					iCount += pBean.NumberInCart;
				}
			}
		}
		
		return iCount;
	}
	
	/**
	 * Sums RealPrice times count over every store; returns "0.00" unformatted when there are no
	 * stores.
	 */
	public String originPriceSum() {
		String amt = "0.00";
		if(Stores == null || Stores.size() < 1)
			return amt;
		
		float sum = 0;
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if(sBean.Products != null){
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					sum += Float.parseFloat(pBean.RealPrice) * pBean.NumberInCart;
				}
			}
		}
		
		amt = Utils.formatNumber(sum + "", 2);

		return amt;
	}
	
	/**
	 * Same as originPriceSum, but sums Price.
	 */
	public String salePriceSum() {
		String amt = "0.00";
		if(Stores == null || Stores.size() < 1)
			return amt;
		
		float sum = 0;
		int len = Stores.size();
		for (int k = 0; k < len; k++) {
			StoreBean sBean = Stores.get(k);
			if(sBean.Products != null){
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					
					sum += Float.parseFloat(pBean.Price) * pBean.NumberInCart;
				}
			}
		}
		
		amt = Utils.formatNumber(sum + "", 2);

		return amt;
	}
	/**
	 * Produces the same JSON shape as json2Post but keeps the order of Stores and does not sort. A
	 * null Stores, or a store with null Products, throws inside the try and returns "".
	 */
	public String json2Post2() {
		String userData = "";

		try {
			JSONArray jsonArray = new JSONArray();
			
			int len = Stores.size();
			for (int k = 0; k < len; k++) {
				StoreBean sBean = Stores.get(k);
				
				JSONObject sJson = new JSONObject();
				sJson.put("storeid", sBean.PID);
				
				JSONArray arrProd = new JSONArray();
				
				int mlen = sBean.Products.size();
				for (int m = 0; m < mlen; m++) {
					ProductBean pBean = sBean.Products.get(m);
					JSONObject pJson = new JSONObject();
					pJson.put("pnum", "" + pBean.NumberInCart);
					pJson.put("pid", pBean.PID);
					pJson.put("price", pBean.RealPrice);
					arrProd.put(pJson);
				}
				
				sJson.put("items", arrProd);
				
				jsonArray.put(sJson);
			}
			
			userData = jsonArray.toString();
		} catch (Exception e) {
		}

		return userData;
	}
	
}
