/*
 * Holds a name, an int img and a boolean select, which defaults to false and changes only through
 * setSelect.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class FilterImageData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * An int, unlike the string image fields of the other classes; zero if never set.
	 */
	private int img;
	private boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
