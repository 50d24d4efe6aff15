/*
 * Serializable holder for a single lable string, read and written through one getter and one
 * setter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class SearchTagLable implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lable;

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}
}
