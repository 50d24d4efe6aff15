/*
 * Serializable pair of strings, time and context; time is kept as text, and nothing here parses or
 * orders it.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class LogisticObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
