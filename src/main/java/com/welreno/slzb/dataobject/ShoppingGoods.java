/*
 * Serializable goods entry holding a name, a ProductPrice object and a spec_info string, each
 * exposed through a plain getter and setter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ShoppingGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * This is held by reference. When it is not null, ProductPrice must itself be Serializable, or
	 * serializing this object throws NotSerializableException.
	 */
	private ProductPrice price;
	private String spec_info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProductPrice getPrice() {
		return price;
	}

	public void setPrice(ProductPrice price) {
		this.price = price;
	}

	public String getSpec_info() {
		return spec_info;
	}

	public void setSpec_info(String spec_info) {
		this.spec_info = spec_info;
	}
}
