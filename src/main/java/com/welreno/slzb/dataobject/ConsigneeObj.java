/*
 * Serializable holder for name, mobile, area, addr and addrid, all strings passed through without
 * checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ConsigneeObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String mobile;
	private String area;
	private String addr;
	/**
	 * addrid is independent of the other fields; setting addr or area leaves it unchanged, and it
	 * stays null until set.
	 */
	private String addrid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddrid() {
		return addrid;
	}

	public void setAddrid(String addrid) {
		this.addrid = addrid;
	}
}
