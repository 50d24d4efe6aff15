/*
 * A serializable flat bean of eighteen string fields and two int fields, each with a plain getter
 * and setter. Nothing here validates, converts or relates one field to another.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeid;
	private String storename;
	private String storesourcingtype;
	private String pname;
	private String img;
	private String spec;
	/**
	 * Kept as text, like num and leastSaleQty. Comparing quantities needs parsing elsewhere, and a
	 * null or non-numeric value is not rejected here.
	 */
	private String stock;
	private String num;
	private String type;
	/**
	 * Held as text, separate from priceold; no relation between the two is checked.
	 */
	private String price;
	private String priceold;
	private String leastSaleQty;
	private String obj_ident;
	private String goodsid;
	private String productid;
	private String pid;
	private String optionsid;
	/**
	 * A separate field from storeid. The two are set and read independently, and nothing here
	 * keeps them equal.
	 */
	private String store_id;
	/**
	 * A plain int with no named values here; a new instance starts at 0, the Java default for an
	 * int field, as storeStatus does.
	 */
	private int selectStatus;
	private int storeStatus;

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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceold() {
		return priceold;
	}

	public void setPriceold(String priceold) {
		this.priceold = priceold;
	}

	public String getLeastSaleQty() {
		return leastSaleQty;
	}

	public void setLeastSaleQty(String leastSaleQty) {
		this.leastSaleQty = leastSaleQty;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getOptionsid() {
		return optionsid;
	}

	public void setOptionsid(String optionsid) {
		this.optionsid = optionsid;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public int getSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(int selectStatus) {
		this.selectStatus = selectStatus;
	}

	public int getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(int storeStatus) {
		this.storeStatus = storeStatus;
	}
}
