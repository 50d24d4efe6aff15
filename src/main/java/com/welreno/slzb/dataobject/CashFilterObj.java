/*
 * A serializable bean of five independent string fields with plain accessors. No field is
 * validated, and any field is null until set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class CashFilterObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String source;
	private String sourcetag;
	private String tag;
	private String title;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcetag() {
		return sourcetag;
	}

	public void setSourcetag(String sourcetag) {
		this.sourcetag = sourcetag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
