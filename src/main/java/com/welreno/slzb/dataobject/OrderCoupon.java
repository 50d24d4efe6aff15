/*
 * Holds one coupon entry on an order as six String fields with plain accessors, so any status or
 * code value stays text for callers to compare.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderCoupon implements Serializable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String cpns_id;
	private String obj_ident;
	/**
	 * Unlike OrderDetail's desc, which is a map, desc here is a single String.
	 */
	private String desc;
	private String cpns_status;
	private String memc_code;
	
	public String getMemc_code() {
		return memc_code;
	}
	public void setMemc_code(String memc_code) {
		this.memc_code = memc_code;
	}
	public String getCpns_status() {
		return cpns_status;
	}
	public void setCpns_status(String cpns_status) {
		this.cpns_status = cpns_status;
	}
	public String getCpns_id() {
		return cpns_id;
	}
	public void setCpns_id(String cpns_id) {
		this.cpns_id = cpns_id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getObj_ident() {
		return obj_ident;
	}
	public void setObj_ident(String obj_ident) {
		this.obj_ident = obj_ident;
	}
	/**
	 * Static, so it returns the class constant 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
