/*
 * Holds one store or brand entry for display, with name, id, description, links and images as
 * Strings that the getters and setters store and return unchanged.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class BrandObj implements Serializable {

	/**
	 * A fixed serial id keeps instances serialized earlier readable after fields change, as long
	 * as it stays 1L.
	 */
	private static final long serialVersionUID = 1L;
	private String storename;
	private String storeid;
	private String storedesc;
	private String storeurl;
	private String bgimg;
	private String url;

	private String lableimg;//右侧标识图
	/**
	 * Must be set by whoever builds the list, as in AddressObj; nothing here derives it from
	 * storename, so it stays null unless assigned.
	 */
	private String sortLetters;

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getLableimg() {
		return lableimg;
	}

	public void setLableimg(String lableimg) {
		this.lableimg = lableimg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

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

}
