/*
 * Serializable record of one goods item: string ids (pid, hid, orderpkid, storeid), name, spec,
 * image, money and count values, store and company fields, plus nested OrderShipping and
 * GoodService objects. Every accessor passes its value through unchanged, and nothing here
 * computes amount from price and quantity, so keeping them consistent is up to whoever sets them.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class GoodsInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String hid;
	private String name;
	private String spec;
	private String pimg;
	/**
	 * price, mktprice, amount and quantity are strings, so any arithmetic must parse them first;
	 * null or non-numeric text fails at that step rather than here.
	 */
	private String price;
	private String mktprice;
	private String amount;
	private String quantity;
	/**
	 * Nested object written out with this one, so OrderShipping must be serializable too; the
	 * setter keeps the caller's instance rather than a copy.
	 */
	private OrderShipping shipping;
	private String obj_type;
	private String orderpkid;
	private String storeid;
	private String storename;
	private String storesourcingtype;
	private String companycode;
	/**
	 * Same rule as shipping: GoodService must be serializable for this object to be written, and
	 * the instance is stored by reference.
	 */
	private GoodService cutservice;
	/**
	 * edxid and edxcouseurl are public fields without accessors, so tools that discover properties
	 * only through getters and setters will not see them.
	 */
	public String edxid;//edx商品id
	public String edxcouseurl;//edx课程链接

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public OrderShipping getShipping() {
		return shipping;
	}

	public void setShipping(OrderShipping shipping) {
		this.shipping = shipping;
	}

	public String getObj_type() {
		return obj_type;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public String getOrderpkid() {
		return orderpkid;
	}

	public void setOrderpkid(String orderpkid) {
		this.orderpkid = orderpkid;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStoresourcingtype() {
		return storesourcingtype;
	}

	public void setStoresourcingtype(String storesourcingtype) {
		this.storesourcingtype = storesourcingtype;
	}

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public GoodService getCutservice() {
		return cutservice;
	}

	public void setCutservice(GoodService cutservice) {
		this.cutservice = cutservice;
	}
}
