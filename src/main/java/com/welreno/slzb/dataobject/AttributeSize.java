/*
 * Pairs a size name with its value as two Strings, each stored and returned unchanged by its
 * setter and getter.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class AttributeSize implements Serializable {

	private String sizeName;

	private String sizeVal;

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getSizeVal() {
		return sizeVal;
	}

	public void setSizeVal(String sizeVal) {
		this.sizeVal = sizeVal;
	}

}
