/*
 * A serializable pair of title and content strings with plain accessors; both are null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CashRuleObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
