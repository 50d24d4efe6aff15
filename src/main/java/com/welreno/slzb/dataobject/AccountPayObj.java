/*
 * A serializable bean of five string fields, each with a plain getter and setter and no checks or
 * conversions. Values stay the text they were set with.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class AccountPayObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across compatible changes to the
	 * class; changing it makes older copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String orderno;
	private String storename;
	private String splitpaytotal;
	private String creatime;
	private String imgurl;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getSplitpaytotal() {
		return splitpaytotal;
	}

	public void setSplitpaytotal(String splitpaytotal) {
		this.splitpaytotal = splitpaytotal;
	}

	public String getCreatime() {
		return creatime;
	}

	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
