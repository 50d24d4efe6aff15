/*
 * Holds several price figures for one product as strings: mktprice, buy_price, price,
 * member_lv_price and cost. No parsing or rounding is done, and nothing checks how the figures
 * relate to each other.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductPrice implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Keeping prices as strings preserves the exact text received, such as "9.90" with its
	 * trailing zero. Callers convert to a numeric type, for example BigDecimal, before comparing
	 * or summing.
	 */
	private String mktprice;
	private String buy_price;
	private String price;
	private String member_lv_price;
	private String cost;
	
	
	public String getMktprice() {
		return mktprice;
	}
	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}
	public String getBuy_price() {
		return buy_price;
	}
	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMember_lv_price() {
		return member_lv_price;
	}
	public void setMember_lv_price(String member_lv_price) {
		this.member_lv_price = member_lv_price;
	}
	
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	/**
	 * Returns the fixed serial version shared by every serialized instance of this class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
