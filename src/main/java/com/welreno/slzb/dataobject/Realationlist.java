/*
 * Serializable bean for a related item with a key, a name, an image URL, two prices and a state,
 * all held as strings. The getters and setters pass values through unchanged, so any field may be
 * null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class Realationlist implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String pname;
	private String imgurl;
	/**
	 * Both prices are text and are never parsed here, so callers must convert them before doing
	 * arithmetic.
	 */
	private String price;
	private String mprice;
	private String state;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
