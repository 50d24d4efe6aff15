/*
 * Wraps a single list of ShoppingGoods, which OrderProductList holds as obj_items. getProducts
 * returns the held list itself rather than a copy.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<ShoppingGoods> products;

	public List<ShoppingGoods> getProducts() {
		return products;
	}

	public void setProducts(List<ShoppingGoods> products) {
		this.products = products;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
