/*
 * Serializable record of code, name, a start and end time (stime, etime) and receive, all strings.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class PromoObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String stime;
	private String etime;
	/**
	 * receive is text, not a boolean, and the times are not parsed, so any check of validity or
	 * availability belongs to the caller.
	 */
	private String receive;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}
}
