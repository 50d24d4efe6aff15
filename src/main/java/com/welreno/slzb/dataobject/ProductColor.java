/*
 * Serializable group with a keyName, a name and a list of ProductColorValue entries.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductColor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyName;
	private String name;
	/**
	 * Held by reference and may be null; ProductColorValue must be serializable for this object to
	 * be written.
	 */
	private List<ProductColorValue> value;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ProductColorValue> getValue() {
		return value;
	}

	public void setValue(List<ProductColorValue> value) {
		this.value = value;
	}
}
