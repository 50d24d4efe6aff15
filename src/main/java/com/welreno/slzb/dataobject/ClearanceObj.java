/*
 * A serializable bean of eleven string fields with plain accessors. It holds text and identifiers
 * as given and does no checks.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ClearanceObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ident;
	private String name;
	/**
	 * Text, not an enum; any value set is kept as is.
	 */
	private String status;
	private String title;
	private String desc;
	private String prompt;
	/**
	 * Stored as text and not checked for form.
	 */
	private String url;
	/**
	 * Separate from detailbtnname; nothing here decides which label is used.
	 */
	private String btnname;
	private String detailbtnname;
	private String operatetag;
	private String clearanceCertid;

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBtnname() {
		return btnname;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public String getDetailbtnname() {
		return detailbtnname;
	}

	public void setDetailbtnname(String detailbtnname) {
		this.detailbtnname = detailbtnname;
	}

	public String getOperatetag() {
		return operatetag;
	}

	public void setOperatetag(String operatetag) {
		this.operatetag = operatetag;
	}

	public String getClearanceCertid() {
		return clearanceCertid;
	}

	public void setClearanceCertid(String clearanceCertid) {
		this.clearanceCertid = clearanceCertid;
	}
}
