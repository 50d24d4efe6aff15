/*
 * Serializable form description holding type, describe, sys_img, isedit, productpkid, companyid
 * and a list of FormMetaAttributes, plus a public isdisplaypost field. It is either built empty
 * and filled through setters, or built with just describe and type.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class FormMataData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String describe;
	private String sys_img;
	private String isedit;
	private String productpkid;
	private String companyid;
	/**
	 * Kept by reference; getMetadata returns the same list passed to setMetadata, and it is null
	 * until set.
	 */
	private List<FormMetaAttributes> metadata;
	/**
	 * Public field with no getter or setter, read and written directly, unlike the accessor pairs
	 * below.
	 */
	public String isdisplaypost;

	/**
	 * Leaves every field null; it must stay declared because Java drops the implicit no-argument
	 * constructor once the two-argument one exists.
	 */
	public FormMataData() {
	}

	/**
	 * A form built locally (not from the backend), with only its name and type.
	 */
	public FormMataData(String describe, String type) {
		// Only describe and type are set; metadata, sys_img and the rest stay null, so readers of
		// metadata must allow for null.
		this.describe = describe;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getSys_img() {
		return sys_img;
	}

	public void setSys_img(String sys_img) {
		this.sys_img = sys_img;
	}

	public String getIsedit() {
		return isedit;
	}

	public void setIsedit(String isedit) {
		this.isedit = isedit;
	}

	public String getProductpkid() {
		return productpkid;
	}

	public void setProductpkid(String productpkid) {
		this.productpkid = productpkid;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public List<FormMetaAttributes> getMetadata() {
		return metadata;
	}

	public void setMetadata(List<FormMetaAttributes> metadata) {
		this.metadata = metadata;
	}
}
