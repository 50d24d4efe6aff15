/*
 * Serializable bean for one category entry with store details: top and second category keys, a
 * name, tabs, image and background URLs, and a store id, name, URL and description. All of these
 * are strings that the accessors only store and return.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CategoryOne implements Serializable {
	/**
	 * Fixed at 1, so compatible changes such as new fields keep older serialized instances
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	private String bgimg;

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public String getStoredesc() {
		return storedesc;
	}

	public void setStoredesc(String storedesc) {
		this.storedesc = storedesc;
	}

	private String storeurl;
	private String storedesc;

	private String tabs;

	public String getTabs() {
		return tabs;
	}

	public void setTabs(String tabs) {
		this.tabs = tabs;
	}

	public String getSeccategory() {
		return seccategory;
	}

	public void setSeccategory(String seccategory) {
		this.seccategory = seccategory;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getTopcategory() {
		return topcategory;
	}

	public void setTopcategory(String topcategory) {
		this.topcategory = topcategory;
	}

	private String seccategory;
	private String categoryname;
	private String topcategory;
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	private String storeid;
	private String storename;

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

	/**
	 * Static accessor for the fixed serial version; it returns 1 regardless of any instance and is
	 * not part of the per-object state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
