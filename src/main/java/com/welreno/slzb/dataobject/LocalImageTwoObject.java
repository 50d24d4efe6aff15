/*
 * Serializable pair of a title and a path string with a select flag; select defaults to false and
 * is not transient, so it is written out with the rest.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class LocalImageTwoObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String path;
	private boolean select;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
