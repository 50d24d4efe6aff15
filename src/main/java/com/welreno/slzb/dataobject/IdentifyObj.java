/*
 * Serializable record holding pkid, name, ident, two image references (frontImg, oppositeImg) and
 * a status string, plus a boolean selected flag. The strings pass through unchanged; selected
 * starts false and only setSelected changes it.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class IdentifyObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String name;
	private String ident;
	private String frontImg;
	private String oppositeImg;
	/**
	 * status is free text; no value is checked here, so callers decide which strings count as
	 * which state.
	 */
	private String status;
	/**
	 * Not transient, so a selection is written out and restored along with the other fields.
	 */
	private boolean selected;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getOppositeImg() {
		return oppositeImg;
	}

	public void setOppositeImg(String oppositeImg) {
		this.oppositeImg = oppositeImg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
