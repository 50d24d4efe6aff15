/*
 * Holds contact details for sharing, namely wxhstoreid, servicetel, serviceqq and mewxhserviceqq,
 * each a String passed through plain accessors with no checks. It is Serializable with version id
 * 1.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 微信号--微店号 分享
 *
 */
public class GoodService implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 微信号
	 */
	private String wxhstoreid;
	private String servicetel;
	private String serviceqq;
	/**
	 * 微信号二维码
	 */
	private String mewxhserviceqq;
	public String getMewxhserviceqq() {
		return mewxhserviceqq;
	}
	public void setMewxhserviceqq(String mewxhserviceqq) {
		this.mewxhserviceqq = mewxhserviceqq;
	}
	public String getWxhstoreid() {
		return wxhstoreid;
	}
	public void setWxhstoreid(String wxhstoreid) {
		this.wxhstoreid = wxhstoreid;
	}
	public String getServicetel() {
		return servicetel;
	}
	public void setServicetel(String servicetel) {
		this.servicetel = servicetel;
	}
	public String getServiceqq() {
		return serviceqq;
	}
	public void setServiceqq(String serviceqq) {
		this.serviceqq = serviceqq;
	}
	
}
