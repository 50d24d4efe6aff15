/*
 * A serializable entry of id, name and iftag strings. Category.Categoryone extends it without
 * adding fields, so these accessors serve both types.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CategoryTwo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String iftag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIftag() {
		return iftag;
	}

	public void setIftag(String iftag) {
		this.iftag = iftag;
	}
}
