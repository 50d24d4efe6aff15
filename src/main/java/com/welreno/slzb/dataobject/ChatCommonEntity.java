/*
 * A serializable pair of a pkid string and a content string, with plain accessors and nothing
 * computed.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ChatCommonEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String content;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
