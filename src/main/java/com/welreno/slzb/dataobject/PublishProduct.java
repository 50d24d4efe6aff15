/*
 * Serializable product record with overlapping id, name and image fields (id, pid, productid;
 * name, pname; img, pimg, proimgurl, pubimgurl), price and count values kept as text, store and
 * location fields, two time strings, a type and a list of service strings. Every accessor reads or
 * writes its own field directly, with no fallback between overlapping fields, so reading name
 * gives null even when only pname was set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class PublishProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id, pid and productid are three separate fields; setting one leaves the others unchanged, so
	 * the code that fills and the code that reads must agree on which carries the identifier.
	 */
	private String id;
	private String pid;
	private String productid;
	private String name;
	private String pname;
	private String img;
	private String pimg;
	private String proimgurl;
	private String pubimgurl;
	/**
	 * price, oldPrice, stock, buynum, clikenum and sgrade are strings, so comparisons and
	 * arithmetic need parsing; for example "10" sorts before "9" as text although it is larger as
	 * a number.
	 */
	private String price;
	private String oldPrice;
	private String stock;
	private String buynum;
	private String clikenum;
	private String sgrade;
	private String storeid;
	private String storename;
	private String province;
	private String city;
	/**
	 * fristtime and lasttime are stored as given; neither their format nor their order is checked.
	 */
	private String fristtime;
	private String lasttime;
	private String type;
	/**
	 * Typed as List and kept by reference; the instance passed to setSupservice must be
	 * serializable, or writing this object fails.
	 */
	private List<String> supservice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public String getProimgurl() {
		return proimgurl;
	}

	public void setProimgurl(String proimgurl) {
		this.proimgurl = proimgurl;
	}

	public String getPubimgurl() {
		return pubimgurl;
	}

	public void setPubimgurl(String pubimgurl) {
		this.pubimgurl = pubimgurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getBuynum() {
		return buynum;
	}

	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	public String getClikenum() {
		return clikenum;
	}

	public void setClikenum(String clikenum) {
		this.clikenum = clikenum;
	}

	public String getSgrade() {
		return sgrade;
	}

	public void setSgrade(String sgrade) {
		this.sgrade = sgrade;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFristtime() {
		return fristtime;
	}

	public void setFristtime(String fristtime) {
		this.fristtime = fristtime;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getSupservice() {
		return supservice;
	}

	public void setSupservice(List<String> supservice) {
		this.supservice = supservice;
	}
}
