/*
 * Holds one item's shipping details: carrier name, carrier code and express number, each stored
 * exactly as set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProLogistic implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String logistiname;
	private String logisticcode;
	/**
	 * Kept as a string, so leading zeros or letters in a tracking number are preserved.
	 */
	private String expressnum;
	
	public String getExpressnum() {
		return expressnum;
	}
	public void setExpressnum(String expressnum) {
		this.expressnum = expressnum;
	}
	
	public String getLogisticcode() {
		return logisticcode;
	}
	public void setLogisticcode(String logisticcode) {
		this.logisticcode = logisticcode;
	}
	public String getLogistiname() {
		return logistiname;
	}
	public void setLogistiname(String logistiname) {
		this.logistiname = logistiname;
	}
	
	
}
