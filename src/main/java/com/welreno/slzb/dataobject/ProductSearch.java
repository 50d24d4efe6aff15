/*
 * Serializable search option with key, lable, a price range as two strings (minPrice, maxPrice)
 * and the booleans hid and select, both false by default.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductSearch implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String lable;
	/**
	 * minPrice and maxPrice are neither parsed nor compared here; a range with min above max, or
	 * with either bound null, is stored as given.
	 */
	private String minPrice;
	private String maxPrice;
	private boolean hid;
	private boolean select;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public boolean isHid() {
		return hid;
	}

	public void setHid(boolean hid) {
		this.hid = hid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
