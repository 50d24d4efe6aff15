/*
 * Serializable bean for one report range: a start, an end and a rate, all stored as strings.
 * Nothing here parses them or checks that the start comes before the end.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ReportRangObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rangestart;
	private String rangend;
	private String rate;

	public String getRangestart() {
		return rangestart;
	}

	public void setRangestart(String rangestart) {
		this.rangestart = rangestart;
	}

	public String getRangend() {
		return rangend;
	}

	public void setRangend(String rangend) {
		this.rangend = rangend;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
