package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level product category with its second-level entries (JSON key "categorytwolist").
 * select is the local selection state of the category dialog.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<Categoryone> categorytwolist;
	private boolean select;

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

	public List<Categoryone> getCategorytwolist() {
		return categorytwolist;
	}

	public void setCategorytwolist(List<Categoryone> categorytwolist) {
		this.categorytwolist = categorytwolist;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * A second-level entry as it comes inside a category; the dialog lists them as CategoryTwo.
	 */
	public static class Categoryone extends CategoryTwo {
		private static final long serialVersionUID = 1L;
	}
}
