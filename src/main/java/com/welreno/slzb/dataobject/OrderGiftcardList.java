/*
 * Holds one gift card entry tied to an order: its id, obj_ident, bn, used and giftcard_use, all as
 * Strings with plain accessors.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderGiftcardList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String giftcard_id;
	private String obj_ident;
	private String bn;
	/**
	 * used and giftcard_use are text, so any count or amount they carry must be parsed by the
	 * caller, and null means never set.
	 */
	private String used;
	private String giftcard_use;
	
	public String getGiftcard_id() {
		return giftcard_id;
	}

	public void setGiftcard_id(String giftcard_id) {
		this.giftcard_id = giftcard_id;
	}

	public String getObj_ident() {
		return obj_ident;
	}

	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getGiftcard_use() {
		return giftcard_use;
	}

	public void setGiftcard_use(String giftcard_use) {
		this.giftcard_use = giftcard_use;
	}

	/**
	 * Static, so it returns the class constant 1 without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
