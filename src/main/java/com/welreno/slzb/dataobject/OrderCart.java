/*
 * Serializable holder of md5_cart_info and promotion strings with an int quantity. quantity
 * defaults to 0 and setQuantity accepts any int, negatives included; the string fields stay null
 * until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String md5_cart_info;
	private String promotion;
	private int quantity;

	public String getMd5_cart_info() {
		return md5_cart_info;
	}

	public void setMd5_cart_info(String md5_cart_info) {
		this.md5_cart_info = md5_cart_info;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
