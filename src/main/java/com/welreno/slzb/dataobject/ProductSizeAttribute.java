/*
 * Pairs an attribute name with a list of AttributeSize entries, stored and returned by reference.
 * No serialVersionUID is declared, so the JVM computes one from the class.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class ProductSizeAttribute implements Serializable {
	private String attributeName;
	private List<AttributeSize> attributeSize;
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public List<AttributeSize> getAttributeSize() {
		return attributeSize;
	}
	public void setAttributeSize(List<AttributeSize> attributeSize) {
		this.attributeSize = attributeSize;
	}
	
	
}
