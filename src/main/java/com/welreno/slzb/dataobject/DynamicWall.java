/*
 * Serializable entry pairing string fields (pkid, pubid, pfid, pfname, headimg, title, pname,
 * imgurl) with the flags iffollow and islike, also strings, and a list of Picmlist items.
 * Serializing it also serializes the list and each Picmlist, so Picmlist must itself be
 * serializable or writing fails with NotSerializableException.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class DynamicWall implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String pubid;
	private String pfid;
	private String pfname;
	private String headimg;
	private String title;
	private String pname;
	private String imgurl;
	/**
	 * iffollow and islike are strings, not booleans; which values they take is decided by whoever
	 * fills them.
	 */
	private String iffollow;
	private String islike;
	/**
	 * Held by reference: setPicmlist keeps the caller's list and getPicmlist returns that same
	 * list, so a change made through either is seen by both; null when never set.
	 */
	private List<Picmlist> picmlist;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getPubid() {
		return pubid;
	}

	public void setPubid(String pubid) {
		this.pubid = pubid;
	}

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getPfname() {
		return pfname;
	}

	public void setPfname(String pfname) {
		this.pfname = pfname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIffollow() {
		return iffollow;
	}

	public void setIffollow(String iffollow) {
		this.iffollow = iffollow;
	}

	public String getIslike() {
		return islike;
	}

	public void setIslike(String islike) {
		this.islike = islike;
	}

	public List<Picmlist> getPicmlist() {
		return picmlist;
	}

	public void setPicmlist(List<Picmlist> picmlist) {
		this.picmlist = picmlist;
	}
}
