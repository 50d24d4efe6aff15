/*
 * Describes one attribute entry: its name, value, type, id, a not-null marker, a prompt and a form
 * remark. All of them are strings stored as set, with no validation, so any meaning given to a
 * value lies with the callers.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ProBuyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String attributename;
	private String attributevalue;
	private String attributetype;
	private String attributeid;
	/**
	 * The not-null marker is text rather than a boolean. Code deciding whether an entry is
	 * required must compare strings, and a null here only means the marker was never set.
	 */
	private String isnotnull;
	private String attributeprompt;//付款弹窗
	/**
	 * The form remark is passed through untouched; nothing here trims it or limits its length.
	 */
	private String formremark;
	
	public String getAttributename() {
		return attributename;
	}
	public void setAttributename(String attributename) {
		this.attributename = attributename;
	}
	public String getAttributevalue() {
		return attributevalue;
	}
	public void setAttributevalue(String attributevalue) {
		this.attributevalue = attributevalue;
	}
	public String getAttributetype() {
		return attributetype;
	}
	public void setAttributetype(String attributetype) {
		this.attributetype = attributetype;
	}
	public String getAttributeid() {
		return attributeid;
	}
	public void setAttributeid(String attributeid) {
		this.attributeid = attributeid;
	}
	public String getIsnotnull() {
		return isnotnull;
	}
	public void setIsnotnull(String isnotnull) {
		this.isnotnull = isnotnull;
	}
	public String getAttributeprompt() {
		return attributeprompt;
	}
	public void setAttributeprompt(String attributeprompt) {
		this.attributeprompt = attributeprompt;
	}
	public String getFormremark() {
		return formremark;
	}
	public void setFormremark(String formremark) {
		this.formremark = formremark;
	}
	
}
