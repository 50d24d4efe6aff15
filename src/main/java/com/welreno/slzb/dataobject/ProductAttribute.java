/*
 * Serializable name and value pair of strings; both start null and the setters store any value,
 * empty or null included.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProductAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
