/*
 * Serializable search entry holding a key, a lable and nonefomattag as strings. All three are
 * pass-through properties with no logic, so each may be null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class Search implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String lable;
	private String nonefomattag;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getNonefomattag() {
		return nonefomattag;
	}

	public void setNonefomattag(String nonefomattag) {
		this.nonefomattag = nonefomattag;
	}
}
