/*
 * Serializable entry holding app_id and app_display_name, display strings (title, type, remark,
 * sysimg, shareUrl), two amounts kept as text (total, money), ifsetpwd as a string and a boolean
 * enable. Accessors pass values through unchanged, and no field is derived from another.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderPayments implements Serializable {
	private static final long serialVersionUID = 1L;
	private String app_id;
	private String app_display_name;
	private String title;
	private String type;
	private String remark;
	/**
	 * total and money are separate strings; nothing here checks that one covers the other, so
	 * comparing them needs parsing and null handling by the caller.
	 */
	private String total;
	private String money;
	private String ifsetpwd;
	private String sysimg;
	private String shareUrl;
	/**
	 * Primitive boolean, so it reads false until setEnable(true) is called; an entry built without
	 * setting it counts as not enabled.
	 */
	private boolean enable;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_display_name() {
		return app_display_name;
	}

	public void setApp_display_name(String app_display_name) {
		this.app_display_name = app_display_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getIfsetpwd() {
		return ifsetpwd;
	}

	public void setIfsetpwd(String ifsetpwd) {
		this.ifsetpwd = ifsetpwd;
	}

	public String getSysimg() {
		return sysimg;
	}

	public void setSysimg(String sysimg) {
		this.sysimg = sysimg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
