/*
 * Carries the four text values of an order's pmt entry: pmt_value, memccode, tag and cpnname.
 * There is no checking or conversion, so number-like values stay strings and callers must parse
 * them.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class PmtOrderinfoObj implements Serializable{
	private static final long serialVersionUID = 1L;
	private String pmt_value;
	private String memccode;
	private String tag;
	private String cpnname;
	
	public String getPmt_value() {
		return pmt_value;
	}
	public void setPmt_value(String pmt_value) {
		this.pmt_value = pmt_value;
	}
	public String getMemccode() {
		return memccode;
	}
	public void setMemccode(String memccode) {
		this.memccode = memccode;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getCpnname() {
		return cpnname;
	}
	public void setCpnname(String cpnname) {
		this.cpnname = cpnname;
	}
}
