/*
 * Describes one configurable card: forwarding settings, display flags and names, and a list of
 * CardDetail entries, all stored as given with no validation. Flags such as isstart and isspace
 * are Strings, so their accepted values are set by whoever writes and reads them.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class Card implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pkid;
	/**
	 * Seven String fields share one declaration; each still has its own getter and setter and
	 * starts as null.
	 */
	private String forwordtype, forwordurl, isstart, cardconfigname, visname, isspace, border;


	private String cardkey;
	private String visnameremarks;
	/**
	 * Serializing a Card writes this list, so the list and each CardDetail must be serializable or
	 * writeObject throws NotSerializableException. The setter keeps the caller's reference rather
	 * than copying the list.
	 */
	private List<CardDetail> configdetail;

	public String getIsspace() {
		return isspace;
	}

	public void setIsspace(String isspace) {
		this.isspace = isspace;
	}

	public String getCardconfigname() {
		return cardconfigname;
	}

	public void setCardconfigname(String cardconfigname) {
		this.cardconfigname = cardconfigname;
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

	public String getVisnameremarks() {
		return visnameremarks;
	}

	public void setVisnameremarks(String visnameremarks) {
		this.visnameremarks = visnameremarks;
	}

	public String getCardkey() {
		return cardkey;
	}

	public void setCardkey(String cardkey) {
		this.cardkey = cardkey;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getForwordtype() {
		return forwordtype;
	}

	public void setForwordtype(String forwordtype) {
		this.forwordtype = forwordtype;
	}

	public String getIsstart() {
		return isstart;
	}

	public void setIsstart(String isstart) {
		this.isstart = isstart;
	}

	public String getForwordurl() {
		return forwordurl;
	}

	public void setForwordurl(String forwordurl) {
		this.forwordurl = forwordurl;
	}

	public String getVisname() {
		return visname;
	}

	public void setVisname(String visname) {
		this.visname = visname;
	}

	public List<CardDetail> getConfigdetail() {
		return configdetail;
	}

	public void setConfigdetail(List<CardDetail> configdetail) {
		this.configdetail = configdetail;
	}

}
