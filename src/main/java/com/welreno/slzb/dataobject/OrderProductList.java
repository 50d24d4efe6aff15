/*
 * Holds one product line of an order with its store, pricing, score and shipping data. It nests an
 * OrderItem, whose ShoppingGoods list is reached through getObj_items().getProducts(), and a list
 * of OrderShipping options, each with a float money amount. All other values, including quantity
 * and prices, are Strings with plain accessors, and unset fields read null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class OrderProductList implements Serializable{

	private static final long serialVersionUID = 1L;

	private String productid;
	private String storeid;
	/**
	 * quantity is a String, so a count such as "3" must be parsed before it is multiplied by a
	 * price, and null means it was never set.
	 */
	private String quantity;
	private String productname;
	private String productimg;
	/**
	 * discount_amount_order, the subtotal fields and oldPrice are text; turning them into totals
	 * is left to callers.
	 */
	private String discount_amount_order;
	private String obj_ident;
	private String subtotal_prefilter_after;
	private String subtotal_consume_score;
	/**
	 * obj_items stays null until it is set, so the call chain getObj_items().getProducts() needs a
	 * null check at each step.
	 */
	private OrderItem obj_items;
	private String subtotal_gain_score;
	private String obj_type;
	/**
	 * blacklist is a String rather than a boolean, so its meaning depends on how callers compare
	 * its text.
	 */
	private String blacklist;
	private String companycode;
	/**
	 * Each shipping entry keeps its charge as a float, unlike the String prices here, so adding
	 * them together needs a conversion on one side.
	 */
	private List<OrderShipping> shipping;
	private String storename;
	private String oldPrice;
	private String downshopname;
	private String storesourcingtype;
	
	public String getDownshopname() {
		return downshopname;
	}
	public void setDownshopname(String downshopname) {
		this.downshopname = downshopname;
	}
	public String getStoresourcingtype() {
		return storesourcingtype;
	}
	public void setStoresourcingtype(String storesourcingtype) {
		this.storesourcingtype = storesourcingtype;
	}
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}
	public String getCompanycode() {
		return companycode;
	}
	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}
	public List<OrderShipping> getShipping() {
		return shipping;
	}
	public void setShipping(List<OrderShipping> shipping) {
		this.shipping = shipping;
	}
	public String getStorename() {
		return storename;
	}
	public void setStorename(String storename) {
		this.storename = storename;
	}
	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductimg() {
		return productimg;
	}

	public void setProductimg(String productimg) {
		this.productimg = productimg;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	
	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getDiscount_amount_order() {
		return discount_amount_order;
	}

	public void setDiscount_amount_order(String discount_amount_order) {
		this.discount_amount_order = discount_amount_order;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getSubtotal_prefilter_after() {
		return subtotal_prefilter_after;
	}

	public void setSubtotal_prefilter_after(String subtotal_prefilter_after) {
		this.subtotal_prefilter_after = subtotal_prefilter_after;
	}

	public String getSubtotal_consume_score() {
		return subtotal_consume_score;
	}

	public void setSubtotal_consume_score(String subtotal_consume_score) {
		this.subtotal_consume_score = subtotal_consume_score;
	}

	public OrderItem getObj_items() {
		return obj_items;
	}

	public void setObj_items(OrderItem obj_items) {
		this.obj_items = obj_items;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSubtotal_gain_score() {
		return subtotal_gain_score;
	}

	public void setSubtotal_gain_score(String subtotal_gain_score) {
		this.subtotal_gain_score = subtotal_gain_score;
	}

	public String getObj_type() {
		return obj_type;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	/**
	 * A static accessor; it returns the class constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
