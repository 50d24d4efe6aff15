/*
 * Serializable record of order_id and three time values (log_time, paytime, endpaytime), all
 * strings.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class OrderLogsObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String log_time;
	private String paytime;
	/**
	 * Nothing ties endpaytime to paytime; any check that one falls after the other must parse both
	 * strings, and either may be null.
	 */
	private String endpaytime;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getEndpaytime() {
		return endpaytime;
	}

	public void setEndpaytime(String endpaytime) {
		this.endpaytime = endpaytime;
	}
}
